// Stand-in for io.flutter.embedding.android.FlutterActivity (Flutter embedding, not served). No
// Flutter UI is drawn: the activity shows a plain page naming its route.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class FlutterActivity extends Activity {
    public static final String EXTRA_INITIAL_ROUTE = "route";
    public static final String DEFAULT_INITIAL_ROUTE = "/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView routeView = new TextView(this);
        routeView.setGravity(Gravity.CENTER);
        routeView.setText(getInitialRoute());
        setContentView(routeView);
    }

    public String getInitialRoute() {
        String route = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_INITIAL_ROUTE);
        return route != null ? route : DEFAULT_INITIAL_ROUTE;
    }
}
