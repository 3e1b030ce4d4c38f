/*
 * Stand-in for SwipeBackLayout's swipe-back activity base (me.imid.swipebacklayout, not served
 * here), under the shrunk name the app extends: an AppCompatActivity whose content is moved into a
 * SwipeBackLayout once it is set up; a() returns that layout.
 */
package me.imid.swipebacklayout.lib.a;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class a_2 extends AppCompatActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity();
    }

    public SwipeBackLayout a() {
        return swipeBackLayout;
    }
}
