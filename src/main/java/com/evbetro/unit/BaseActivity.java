/*
 * Empty AppCompatActivity subclass; it adds no behaviour of its own.
 */
package com.evbetro.unit;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
