package ir.zennovik.sdk;

import ir.zennovik.sdk.wfp.connection.CoreHelper;

import java.util.List;

/**
 * A group of services that connect to the core together, over one CoreHelper.
 */
public class APSChannel {
    private final List<APSService> services;

    public APSChannel(APSService... services) {
        this.services = List.of(services);
    }

    /**
     * Connects every service to the core set in ZennovikApplication.run. Each connection blocks
     * for good, so each runs on a thread of its own.
     */
    public void init() {
        CoreHelper coreHelper = new CoreHelper(ZennovikApplication.config.getHost(), ZennovikApplication.config.getPort(), ZennovikApplication.config.getToken());
        for (APSService service : services) {
            new Thread(() -> coreHelper.connectService(service.getServiceName(), service), service.getServiceName()).start();
        }
    }
}
