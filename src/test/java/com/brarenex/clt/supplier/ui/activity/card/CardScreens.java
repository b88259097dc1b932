package com.brarenex.clt.supplier.ui.activity.card;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;

/** What the card tests share: reaching the Me tab's card blocks, reading views and requests. */
public abstract class CardScreens extends AppTest {

    /** Logs in, goes to the Me tab and taps one of its card blocks. */
    AppRun fromMeTab(int block) throws Exception {
        AppRun app = logIn();
        click(app, R.id.ll_user);
        click(app, block);
        app.run(Duration.ofSeconds(1));
        return app;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static View row(Activity screen, int position, int id) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** How many requests went to path with all these parameters (in any order). */
    int sent(String path, String... params) throws Exception {
        int n = 0;
        for (String r : sent(path)) {
            String url = r.split(" ")[1];
            List<String> query = java.util.Arrays.asList(url.substring(url.indexOf('?') + 1).split("&"));
            n += query.containsAll(java.util.Arrays.asList(params)) ? 1 : 0;
        }
        return n;
    }

    /** The requests whose line contains part, with their query decoded. */
    List<String> sent(String part) throws Exception {
        List<String> list = requests(part);
        for (int i = 0; i < list.size(); i++) {
            list.set(i, URLDecoder.decode(list.get(i), "UTF-8"));
        }
        return list;
    }
}
