// Stand-in for the cast library's DLNA media renderer (not served): one renderer device on Cling's registry, its AVTransport actions passed to the callback and the render control.
package com.android.cast.dlna.dmr;

import android.content.Context;

import com.android.cast.dlna.dmr.service.ConnectionManagerServiceImpl;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.support.avtransport.AbstractAVTransportService;

public class DLNARendererService {

    /**
     * Told of every SetAVTransportURI a control point sends.
     */
    public interface Callback {
        void onSetAVTransportURI(String currentURI, String currentURIMetaData);
    }

    private static final DLNARendererService instance = new DLNARendererService();

    private Registry registry;
    private LocalDevice device;
    private volatile Callback callback;
    private volatile IDLNARenderControl renderControl = new IDLNARenderControl.DefaultRenderControl();

    public static DLNARendererService getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        registry = new Registry();
    }

    /**
     * Announces a renderer under the given name, replacing the one announced before.
     */
    public synchronized void createRendererDevice(String name) {
        if (device != null) {
            registry.removeDevice(device);
        }
        device = new LocalDevice(name, new AVTransportService(), new ConnectionManagerServiceImpl());
        registry.addDevice(device);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setRenderControl(IDLNARenderControl renderControl) {
        this.renderControl = renderControl;
    }

    public synchronized void release() {
        registry.removeDevice(device);
        device = null;
    }

    /**
     * UPnP time "H:MM:SS" with optional fraction of a second, in milliseconds.
     */
    private static long toMillis(String time) {
        double seconds = 0;
        for (String part : time.split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return Math.round(seconds * 1000);
    }

    private final class AVTransportService extends AbstractAVTransportService {
        @Override
        public void setAVTransportURI(String currentURI, String currentURIMetaData) {
            renderControl.setup(currentURI);
            Callback callback = DLNARendererService.this.callback;
            if (callback != null) {
                callback.onSetAVTransportURI(currentURI, currentURIMetaData);
            }
        }

        @Override
        public void play(String speed) {
            renderControl.play();
        }

        @Override
        public void pause() {
            renderControl.pause();
        }

        @Override
        public void stop() {
            renderControl.stop();
        }

        @Override
        public void seek(String unit, String target) {
            renderControl.seek(toMillis(target));
        }
    }
}
