/*
 * Shows the images from the "model_info" ImagePagerModel extra as a full-screen, portrait-locked
 * swipeable pager. It also shows a "current/total" counter and an optional delete button. onCreate
 * gives the model's imageList to PhotoPagerAdapter and opens at the model's position. Swiping and
 * deleting both refresh the counter. Pressing back, or deleting the last image, returns the model
 * to the caller under the same "model_info" key with RESULT_OK.
 */
package com.pellalio.parknail.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.PhotoPagerAdapter
import com.pellalio.parknail.model.ImagePagerModel
import kotlinx.android.synthetic.main.activity_image_pager.*

class PageActivity : AppCompatActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {
    // Null when the intent has no "model_info" extra; the pager then keeps the adapter's own list
    // and starts at index 0.
    var model: ImagePagerModel? = null
    var adapter: PhotoPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_image_pager)
        model = intent.getParcelableExtra("model_info")
        // "switch" decides whether the delete button is shown
        if (intent.getBooleanExtra("switch", true)) {
            iv_delete.visibility = View.VISIBLE
        } else {
            iv_delete.visibility = View.INVISIBLE
        }
        adapter = PhotoPagerAdapter()
        // Keeps up to five pages alive on each side of the current one, with a 45-pixel gap
        // between pages.
        page.offscreenPageLimit = 5
        page.pageMargin = 45
        page.adapter = adapter
        page.addOnPageChangeListener(this@PageActivity)
        if (model != null) {
            // Position picks the first page shown, so the title below reads currentItem + 1 over
            // count: position 2 with 5 images shows 3/5.
            adapter!!.list = model!!.imageList
            page.currentItem = model!!.position
        } else {
            page.currentItem = 0
        }
        adapter!!.notifyDataSetChanged()
        tv_title.text = "${page.currentItem + 1}/${adapter!!.count}"
        iv_back.setOnClickListener(this)
        iv_delete.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                val data = Intent()
                data.putExtra("model_info", model)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
            R.id.iv_delete -> {
                // Removes the page on screen; the size check keeps removeAt from running on an
                // empty list.
                if (adapter?.list != null && adapter?.list!!.size != 0){
                    adapter?.list!!.removeAt(page.currentItem)
                }
                adapter!!.notifyDataSetChanged()
                // Nothing left to show: return the emptied model
                if (adapter!!.list == null || adapter!!.list!!.size == 0){
                    if (model != null){
                        // Clears the model's list so the returned model reports no images.
                        model!!.imageList?.clear()
                    }
                    val intent = Intent()
                    intent.putExtra("model_info", model)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                // Refreshes the counter with the reduced count, so a 5-image list now shows a
                // total of 4.
                tv_title.text = "${page.currentItem + 1}/${adapter!!.count}"
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    // Keeps the 1-based counter in step with swipes: position 0 of 4 shows 1/4.
    override fun onPageSelected(position: Int) {
        tv_title.text = "${position + 1}/${adapter!!.count}"
    }
}
