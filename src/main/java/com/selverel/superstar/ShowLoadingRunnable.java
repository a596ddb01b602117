package com.selverel.superstar;

class ShowLoadingRunnable implements Runnable {
    final MainActivity activity;
    ShowLoadingRunnable(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // 0 is View.VISIBLE, so this shows the loading overlay.
        this.activity.loadingLayout.setVisibility(0);
    }
}
