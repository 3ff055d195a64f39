/*
 * Single-film purchase screen that adds a poster and click handling to the base screen. After each
 * base updateViews it loads the movie's poster. Depending on login state, it makes item clicks
 * either start payment for the selected option or open login. Payment goes through a
 * PayControllerImpl created lazily on first use. Pay results are passed unchanged to the base
 * consumer.
 */
package com.hx.tv.pay.ui.singlebuy

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.pay.result.PayResult
import coil.transform.RoundedCornersTransformation
import com.hx.tv.common.LaunchRouter
import com.hx.tv.common.UserAccountManager
import com.hx.tv.common.util.GLog
import com.hx.tv.common.util.ImageLoadHelper
import com.hx.tv.pay.R
import io.reactivex.functions.Consumer as ValueConsumer
import me.jessyan.autosize.utils.AutoSizeUtils
import paycontrol.PayController
import payimpl.PayControllerImpl

open class SingleBuyThirdFragment : SingleBuyBaseFragment() {
    /**
     * Created on the first payment, not together with the fragment.
     */
    private val thirdPayLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PayControllerImpl() }
    private val thirdPayStarter: PayController
        get() = thirdPayLazy.value

    private fun onPayClicked(v: View) {
        // Pays for the product at selectedPosition as tracked by the base focus listener. A
        // position past the end of the list, or a host that is not an AppCompatActivity, does
        // nothing.
        if (selectedPosition<products.size && activity is AppCompatActivity) {
            GLog.infoDetail("childSelectedPosition:" + selectedPosition + " payType:" + products[selectedPosition].payType)
            // Recorded in the shared view model before payment starts.
            viewModel.lastPayType = products[selectedPosition].payType

            activity?.let {
                thirdPayStarter.startPay(
                    it as AppCompatActivity,
                    products[selectedPosition],
                    sPay = viewModel.sPay.value,
                    movie = viewModel.movie,
                    payReportBean = viewModel.payReportBean
                )
            }

        }
    }

    private fun onLoginClicked(v: View) {
        LaunchRouter.launchLogin(activity)
    }

    /**
     * Requests an image 1.5 times the view's size with fill-crop resizing, then displays it at the
     * view size with 10 dp rounded corners. Example: a 200 px height requests h_300. Without a
     * context, nothing is loaded.
     */
    private fun loadPoster(view: ImageView, pictureForY: String) {
        context?.let {
            val heightInt =
                (it.resources.getDimensionPixelOffset(R.dimen.single_third_buy_image_height) * 1.5f).toInt()
            val widthInt =
                (it.resources.getDimensionPixelOffset(R.dimen.single_third_buy_image_width) * 1.5f).toInt()
            val url = "$pictureForY?x-oss-process=image/resize,m_fill,h_$heightInt,w_$widthInt"
            ImageLoadHelper.displayImage(
                view,
                url, ImageLoadHelper.defaultOptions,
                RoundedCornersTransformation(
                    AutoSizeUtils.dp2px(getContext(), 10f).toFloat(),
                    AutoSizeUtils.dp2px(getContext(), 10f).toFloat(),
                    AutoSizeUtils.dp2px(getContext(), 10f).toFloat(),
                    AutoSizeUtils.dp2px(getContext(), 10f).toFloat()
                ),
                it.resources.getDimensionPixelOffset(R.dimen.single_third_buy_image_width),
                it.resources.getDimensionPixelOffset(R.dimen.single_third_buy_image_height)
            )
        }
    }


    override fun getLayoutId(): Int =
        R.layout.single_buy_third


    private fun forwardResult(result: PayResult) {
        super.resultConsumer.accept(result)
    }

    /**
     * A getter, so every read builds a new Consumer; each one passes results straight to the base
     * consumer and so on to handleResult.
     */
    override val resultConsumer: ValueConsumer<PayResult>
        get() = ValueConsumer { forwardResult(it) }


    private var pictureView: ImageView? = null

    override fun onLayoutInflated(inflater: LayoutInflater?, view: View?) {
        super.onLayoutInflated(inflater, view)
        pictureView = view?.findViewById(R.id.single_buy_movie_pic)
    }

    @SuppressLint("SetTextI18n")
    override fun updateViews() {
        // Runs the base rebuild first, so the adapter holds the new options before the click
        // listener is set.
        super.updateViews()
        viewModel.movie?.let {
            pictureView?.let { x ->
                loadPoster(x, it.pictureForY)
            }

        }
        // The listener is replaced on every refresh, so a login that happens in the meantime takes
        // effect at the next updateViews.
        when (UserAccountManager.getInstance().isLoggedIn()) {
            true -> {
                GLog.infoDetail("productAdapter设置了这个setClickListener。")
                productAdapter?.setOnItemClickListener(::onPayClicked)
            }
            false -> {
                productAdapter?.setOnItemClickListener(::onLoginClicked)
            }
        }
    }
}
