/*
 * A dialog that fetches the WeChat id for the order's job when it is created and shows it once the
 * reply arrives. The copy button copies the id and the close button dismisses the dialog. mWx
 * stays empty until a successful reply, and copy does nothing while it is empty.
 */
package com.melrono.task.ui.view

import android.content.Context
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import com.melrono.task.R
import com.melrono.task.app.handleRequest
import com.melrono.task.bean.my.OrderBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.other_toolslibrary.utils.ToastUtils
import com.evrirex.ui_mvplibrary.ui.view.window.BaseDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 联系商家: the WeChat id of the merchant of the order in argument "data", with a copy button.
 */
class ContactMerchantWindow : BaseDialogFragment() {

    var mWx = ""

    override fun onCreate(context: Context?) {
        setOnClick(R.id.tv_copy, R.id.tv_close)
        // The argument has to be an OrderBean stored under "data"; anything else fails the cast.
        val order = requireArguments().getSerializable("data") as OrderBean
        launch(Dispatchers.Main) {
            val params = ArrayMap<String, Any>()
            params["job_id"] = order.job_id
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getJobwx(params)
            }
            if (response?.isSuccessShowError() == true && response.data != null) {
                mWx = response.data.wx
                // view is null if the reply arrives after the dialog's view is gone. The ?. calls
                // then skip the label, but mWx is still set.
                view?.findViewById<TextView>(R.id.tv_wx)?.text = "微信号：$mWx"
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Copying does nothing before the id has loaded or after a failed request.
            R.id.tv_copy -> if (mWx.isNotEmpty()) {
                AppUtils.copyText(requireContext(), mWx)
                ToastUtils.show("已复制微信号")
            }
            R.id.tv_close -> dismiss()
        }
    }

    override fun onCreateContentLayout(): Int {
        return R.layout.window_contact_merchant
    }
}
