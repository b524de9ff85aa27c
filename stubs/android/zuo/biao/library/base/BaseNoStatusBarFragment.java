// Stand-in for zuo.biao.library.base.BaseNoStatusBarFragment: a BaseFragment for pages drawn under the status bar.
package zuo.biao.library.base;

public abstract class BaseNoStatusBarFragment extends BaseFragment {
}
