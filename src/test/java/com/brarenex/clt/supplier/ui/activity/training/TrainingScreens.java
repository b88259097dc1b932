package com.brarenex.clt.supplier.ui.activity.training;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.brarenex.clt.supplier.AppTest;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

/** What the training tests share: rows of a list, texts, and the requests sent. */
public abstract class TrainingScreens extends AppTest {
    static final String API = "http://api.portal.example/api/training/";

    static View row(View root, int list, int position, int id) {
        RecyclerView rv = root.findViewById(list);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    /** How many requests went to path with all these parameters (query decoded, any order). */
    int sent(String path, String... params) throws Exception {
        int n = 0;
        for (String r : requests(path)) {
            String url = URLDecoder.decode(r.split(" ")[1], "UTF-8");
            List<String> query = Arrays.asList(url.substring(url.indexOf('?') + 1).split("&"));
            n += query.containsAll(Arrays.asList(params)) ? 1 : 0;
        }
        return n;
    }
}
