/*
 * Acts as the install-info service: reads channel, sub-channel and install info through a reader
 * and forwards referrer and channel events to optional handlers. The reader comes from AppJoint,
 * or from DefaultInstallInfoReader when none is registered. Handlers are plain fields set by
 * callers and are skipped while null.
 */
package com.ixnobex.feature.channel.logic;

import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.channel.host.ISPInstallInfoReader;
import com.ixnobex.feature.channel.publish.IAfChannelUpdateHandler;
import com.ixnobex.feature.channel.publish.IGpReferrerDispatcher;
import com.ixnobex.feature.channel.publish.ISPInstallManager;
import com.ixnobex.feature.channel.reader.ISPGpInstallReferrer;
import com.ixnobex.feature.channel.reader.ISPGpReferrer;

import io.github.prototypez.appjoint.AppJoint;
import io.github.prototypez.appjoint.core.ServiceProvider;

@ServiceProvider
public class InstallManager implements ISPInstallManager {

    public ISPInstallInfoReader ispInstallInfoReader;
    public IAfChannelUpdateHandler afChannelUpdatehander;
    public IGpReferrerDispatcher gpReferrerDispatcher;

    /**
     * The fallback means the reader is non-null once construction finishes, so the getters below
     * can delegate without checks.
     */
    public InstallManager() {
        ispInstallInfoReader = AppJoint.service(ISPInstallInfoReader.class);
        if (ispInstallInfoReader == null) {
            ispInstallInfoReader = new DefaultInstallInfoReader();
        }
    }

    /**
     * The cast throws ClassCastException if a different ISPInstallManager implementation is
     * registered.
     */
    public static InstallManager getInstance() {
        return (InstallManager) ISPService.getService(ISPInstallManager.class);
    }


    /**
     * The ISPGpReferrer service always receives the referrer first; the optional dispatcher gets
     * it only after that and only if set.
     */
    public void dispatch(String referrer) {
        ISPService.getService(ISPGpReferrer.class).dispatch(referrer);
        if (gpReferrerDispatcher != null) {
            gpReferrerDispatcher.dispatch(referrer);
        }
    }

    @Override
    public String getChannel() {
        return ispInstallInfoReader.getChannel();
    }

    @Override
    public String getInstallInfo() {
        return ispInstallInfoReader.getInstallInfo();
    }

    @Override
    public String getSubChannel() {
        return ispInstallInfoReader.getSubChannel();
    }

    /**
     * The update is dropped if no handler has been set yet.
     */
    public void onChannelUpdate(String channel) {
        if (afChannelUpdatehander != null) {
            afChannelUpdatehander.onAfChannelUpdate(channel);
        }
    }

    @Override
    public void setAfChannelUpdateHandler(IAfChannelUpdateHandler handler) {
        this.afChannelUpdatehander = handler;
    }

    @Override
    public void setGpInstallReferrerListener(ISPGpInstallReferrer.GpInstallReferrerListener gpInstallReferrerListener) {
        // The listener is stored by the reader rather than here, so replacing the reader would
        // lose it.
        if (ispInstallInfoReader != null) {
            ispInstallInfoReader.setGpInstallReferrerListener(gpInstallReferrerListener);
        }
    }

    @Override
    public void setGpReferrerDispatcher(IGpReferrerDispatcher dispatcher) {
        this.gpReferrerDispatcher = dispatcher;
    }

}
