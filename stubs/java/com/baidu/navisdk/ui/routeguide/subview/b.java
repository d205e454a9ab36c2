// Stands in for part of Baidu's navigation SDK (its engine and map renderer are not rebuilt here).
package com.baidu.navisdk.ui.routeguide.subview;

/**
 * Listener a route-guidance subview is given by its host.
 */
public interface b {
}
