// Stands in for part of Baidu's navigation SDK (its engine and map renderer are not rebuilt here).
package com.baidu.navisdk.comapi.base;

/**
 * Something observers are told about; passed along with each update.
 */
public abstract class BNSubject {
}
