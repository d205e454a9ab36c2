/*
 * Five-star rating control backed by five ImageViews in layout order; a star's selected state
 * marks it as lit. Tapping star n lights stars 1 to n and clears the rest. Tapping the first star
 * when it is the only lit one clears the rating to zero. setStars and setPercentStars set the
 * rating from code, and getStars reports the count held in mStarCount.
 */
package com.dranelio.homeserver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranelio.homeserver.R;

import java.util.ArrayList;

public class FavoriteView extends LinearLayout implements View.OnClickListener {

    /**
     * Stars in display order; a star's index in this list is its position, 0 to 4.
     */
    private ArrayList<ImageView> mFavViews;
    /**
     * Number of lit stars, 0 to 5, kept in step with the selected states by onClick and setStars.
     */
    private int mStarCount = 0;

    public FavoriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View contentView = LayoutInflater.from(context).inflate(R.layout.favorite_view, this);

        this.mFavViews = new ArrayList<ImageView>();

        ImageView iv1 = (ImageView) contentView.findViewById(R.id.fav1IV);
        ImageView iv2 = (ImageView) contentView.findViewById(R.id.fav2IV);
        ImageView iv3 = (ImageView) contentView.findViewById(R.id.fav3IV);
        ImageView iv4 = (ImageView) contentView.findViewById(R.id.fav4IV);
        ImageView iv5 = (ImageView) contentView.findViewById(R.id.fav5IV);

        mFavViews.add(iv1);
        mFavViews.add(iv2);
        mFavViews.add(iv3);
        mFavViews.add(iv4);
        mFavViews.add(iv5);

        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        iv4.setOnClickListener(this);
        iv5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id not listed below leaves the index at 0, so the tap counts as the first star.
        int clickIndex = 0;
        switch (v.getId()) {
            case R.id.fav1IV:
                clickIndex = 0;
                break;
            case R.id.fav2IV:
                clickIndex = 1;
                break;
            case R.id.fav3IV:
                clickIndex = 2;
                break;
            case R.id.fav4IV:
                clickIndex = 3;
                break;
            case R.id.fav5IV:
                clickIndex = 4;
                break;
        }

        // With exactly one star lit, tapping it again clears it. From any other count, tapping
        // star 1 sets one star. For example, with 3 lit, a tap on star 1 gives 1 lit, and a second
        // tap gives 0.
        if (mStarCount == 1 && clickIndex == 0) {
            mStarCount = 0;
            mFavViews.get(0).setSelected(false);
        } else {
            mStarCount = clickIndex + 1;
            for (int i = 0; i != clickIndex + 1; i++) {
                mFavViews.get(i).setSelected(true);
            }
            // The upper bound of 5 matches the five stars added in the constructor.
            for (int j = clickIndex + 1; j < 5; j++) {
                mFavViews.get(j).setSelected(false);
            }
        }
    }

    /**
     * Disabling keeps the current selection visible while ignoring taps.
     */
    public void setStarEnable(boolean enable) {
        int count = mFavViews.size();
        for (int i = 0; i != count; i++) {
            mFavViews.get(i).setEnabled(enable);
            mFavViews.get(i).setClickable(enable);
        }
    }

    /**
     * Lights the first count stars and clears the rest. A count of 0 is ignored, and counts above
     * 5 throw.
     */
    public void setStars(int count) {
        if (count != 0) {
            mStarCount = count;
            for (int i = 0; i != mStarCount; i++) {
                mFavViews.get(i).setSelected(true);
            }
            for (int j = mStarCount; j < 5; j++) {
                mFavViews.get(j).setSelected(false);
            }
        }
    }

    public void setPercentStars(int score) {
        // Score is divided into tenths, then halved into full stars and a remainder half star.
        // Score 75 gives count 7, so 3 full stars and a half on the fourth. Score 100 gives 5 full
        // stars. Score 15 gives 0 full stars, which setStars ignores, and a half on the first
        // star.
        int count = score / 10;

        int starCount = count / 2;
        int halfStar = count % 2;

        setStars(starCount);
        if (halfStar != 0) {
            // This replaces the star's image resource; setStars only changes the selected state
            // and does not restore the image.
            mFavViews.get(starCount).setImageResource(R.drawable.fav_half);
        }

    }

    public int getStars() {
        return mStarCount;
    }
}
