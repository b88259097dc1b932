package com.brarenex.clt.supplier.ui.activity.card;

import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import java.time.Duration;

/** What the card tests share: reaching the Me tab's card blocks. */
public abstract class CardScreens extends AppTest {

    /** Logs in, goes to the Me tab and taps one of its card blocks. */
    AppRun fromMeTab(int block) throws Exception {
        AppRun app = logIn();
        click(app, R.id.ll_user);
        click(app, block);
        app.run(Duration.ofSeconds(1));
        return app;
    }
}
