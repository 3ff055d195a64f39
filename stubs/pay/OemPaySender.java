// Stand-in for the device maker's pay service at /pay/sdk: no maker billing runs here, so it is never available and the app's own pay screens take every purchase.
package pay;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.bean.PayReport;

@Route(path = LaunchRouter.PAY_SDK_PATH)
public class OemPaySender implements PayReportSender {

    @Override
    public void init(Context context) {
    }

    @Override
    public void init(boolean debug) {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void startPay(String thirdFrom) {
    }

    @Override
    public void checkEntrust() {
    }

    @Override
    public void logOut() {
    }

    @Override
    public void exit() {
    }

    @Override
    public void reportPay(PayReport report) {
    }

    @Override
    public void send(PayReport report) {
    }
}
