package com.fenrolor.wishplus.persion;

/** The app under test: the settings point at the API server stand-in before BaseApplication reads them. */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        try {
            AppTestBase.startServer();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}
