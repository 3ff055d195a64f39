// Stand-in for the market pay SDK's client, made for an app version; it takes no payment.
package pay.factory;

public class PayClient {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public PayClient create(int appVersion) {
            return new PayClient();
        }
    }
}
