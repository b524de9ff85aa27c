// Stand-in for zuo.biao.library.base.BaseNoStatusBarActivity: a BaseActivity drawn under a transparent status bar
// (the subclasses keep the room for it with TitleBarUtils.initSpace).
package zuo.biao.library.base;

import android.os.Bundle;
import android.view.WindowManager;

public abstract class BaseNoStatusBarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
