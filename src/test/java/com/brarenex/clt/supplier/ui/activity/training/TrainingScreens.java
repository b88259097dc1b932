package com.brarenex.clt.supplier.ui.activity.training;

import static com.brarenex.clt.supplier.Ui.row;
import static com.brarenex.clt.supplier.Ui.text;

import android.app.Activity;
import android.os.Bundle;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;

/** What the training tests share: the API, the extras of an exam, the question shown. */
public abstract class TrainingScreens extends AppTest {
    static final String API = "http://api.portal.example/api/training/";

    static Bundle exam(long id) {
        Bundle extras = new Bundle();
        extras.putLong("examMyId", id);
        return extras;
    }

    static String stem(Activity screen) {
        return text(row(screen.findViewById(R.id.rvQuestion), 0, R.id.tvQuestion));
    }
}
