package com.dranelio.homeserver.util;

/**
 * Common values and keys used in application.
 * 
 */
public class Constants {

    /**
     * Intent keys that name which center screen to open; the values only need to be distinct from
     * each other and from the other keys here.
     */
    public static final String GOTO_USERCENTER = "HC_GO_UserCenter";
    public static final String GOTO_BEAUTYCENTER = "HC_GO_BeautyCenter";

    //startActivityForResult code
    public static final int PRODUCTLIST_REQUEST_CODE = 101;
    /**
     * Request codes must stay distinct so onActivityResult can tell which screen returned.
     */
    public static final int SERVICELIST_REQUEST_CODE = 102;
    public static final int PAYCONFIRM_REQUEST_CODE = 103;
    public static final int PAYRESULT_REQUEST_CODE = 104;

    //parcelable key in intent
    public static final String PARCELABLE_SALE_ITEM = "HCParcelableSaleItem";

}
