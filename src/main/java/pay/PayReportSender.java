package pay;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.hx.tv.common.bean.PayReport;

/**
 * The device maker's pay service, served at LaunchRouter.PAY_SDK_PATH. When available it takes
 * the place of the app's own pay screens.
 */
public interface PayReportSender extends IProvider {

    void init(boolean debug);

    boolean isAvailable();

    void startPay(String thirdFrom);

    void checkEntrust();

    void logOut();

    void exit();

    void reportPay(PayReport report);

    void send(PayReport report);
}
