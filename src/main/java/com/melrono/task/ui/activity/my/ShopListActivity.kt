/*
 * Hosts a single ShopListFragment, created with the argument "2", inside the R.id.content
 * container of activity_shop_list. The fragment is created the first time it is needed and reused
 * whenever showFragment runs again.
 */
package com.melrono.task.ui.activity.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.melrono.task.R
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.ui_mvplibrary.ui.activity.BaseActivity

class ShopListActivity : BaseActivity() {
    var mShopListFragment: ShopListFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
        showFragment()
    }

    fun showFragment() {
        // Lazy creation: repeated calls show the same instance instead of building a new fragment
        // each time.
        if (mShopListFragment == null) {
            mShopListFragment = ShopListFragment.getFragment("2")
        }
        showFragment(R.id.content, mShopListFragment, ShopListFragment.TAG)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shop_list
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ShopListActivity::class.java))
        }
    }
}
