package com.bytedance.sdk.dp.proguard.widget2;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The page hooks DrawFragment relies on (getLayoutId, initViews, buildPresenter, onInit,
 * showReportResult, onViewDestroy) run in order, with the presenter built from what initData made.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    static final List<String> calls = new ArrayList<>();

    static class Presenter extends BaseFragmentPresenter<Page> {
        final String madeFrom;

        Presenter(String madeFrom) {
            this.madeFrom = madeFrom;
        }

        @Override
        public void attachView(Page view) {
            super.attachView(view);
            calls.add("attach");
        }

        @Override
        public void detachView() {
            super.detachView();
            calls.add("detach");
        }
    }

    static class Page extends BaseFragment<Presenter> implements PresenterContract.DataListener {
        String request;

        @Override
        protected Object getLayoutId() {
            return new FrameLayout(getContext());
        }

        @Override
        protected void initData(@Nullable Bundle savedInstanceState) {
            request = "request";
            calls.add("initData");
        }

        @Override
        protected void initViews(View view) {
            calls.add("initViews");
        }

        @Override
        protected Presenter buildPresenter() {
            calls.add("build");
            return new Presenter(request);
        }

        @Override
        protected void onInit() {
            calls.add("onInit:" + presenter.madeFrom + ":" + (presenter.view == this));
        }

        @Override
        public void showReportResult() {
            calls.add("showReportResult");
        }

        @Override
        public void onViewDestroy() {
            calls.add("onViewDestroy");
        }
    }

    @Test
    public void hooksRunInOrder() {
        calls.clear();
        ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        Page page = new Page();

        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page.getFragment()).commitNow();
        controller.get().getSupportFragmentManager().beginTransaction()
                .remove(page.getFragment()).commitNow();

        assertEquals(Arrays.asList("initData", "initViews", "build", "attach", "onInit:request:true",
                "showReportResult", "detach", "onViewDestroy"), calls);
    }
}
