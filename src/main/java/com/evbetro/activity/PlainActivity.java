package com.evbetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.unit.Utils;

import java.lang.reflect.Field;
import java.util.TreeSet;

/**
 * Base of the plain screens: the shared title bar with the title the subclass gives, back closes
 * the screen, and the extras the caller put are shown as text, a String as "key: value" and an
 * entity as its non-empty String fields. A screen brought to the front again shows the new extras.
 */
public abstract class PlainActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title, text;

    protected abstract String title();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        Utils.fullScreen(this);
        title = (TextView) findViewById(R.id.title);
        findViewById(R.id.btn_one).setVisibility(View.GONE);
        findViewById(R.id.btn_two).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);
        text = (TextView) findViewById(R.id.text);
        show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        show();
    }

    private void show() {
        title.setText(title());
        StringBuilder sb = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    sb.append(key).append(": ").append(value).append("\n");
                } else if (value != null) {
                    for (Field f : value.getClass().getDeclaredFields()) {
                        if (f.getType() == String.class) {
                            try {
                                f.setAccessible(true);
                                Object v = f.get(value);
                                if (v != null && !v.equals("")) {
                                    sb.append(f.getName()).append(": ").append(v).append("\n");
                                }
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        text.setText(sb.toString().trim());
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
