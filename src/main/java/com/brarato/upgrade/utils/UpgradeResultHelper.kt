/*
 * Lets Activity code receive activity results and permission outcomes as callbacks. It does this
 * through a headless UpgradeForResultFragment attached under one fixed tag, which every helper
 * reuses or creates.
 */
package com.brarato.upgrade.utils

import android.app.Activity
import android.content.Intent

/*
 * 通过添加一个无界面的 UpgradeForResultFragment 来获取 Activity 返回结果和权限申请结果
 */
private val TAG = "UpgradeResultHelper"

private fun getOrCreateFragment(activity: Activity): UpgradeForResultFragment {
    var fragment = activity.fragmentManager.findFragmentByTag(TAG)
    if (fragment == null) {
        fragment = UpgradeForResultFragment()
        activity.fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
        // Runs the add at once, so the fragment is attached before use and later lookups by tag
        // find it instead of adding a duplicate.
        activity.fragmentManager.executePendingTransactions()
    }
    return fragment as UpgradeForResultFragment
}

fun Activity.startForResult(intent: Intent, listener: (resultCode: Int, data: Intent?) -> Unit) {
    getOrCreateFragment(this).startIntentForResult(intent, listener)
}

fun Activity.requestPermission(permissions: Array<String>, listener: (Boolean) -> Unit) {
    val fragment = getOrCreateFragment(this)
    fragment.checkAndRequestPermissions(permissions, listener)
}
