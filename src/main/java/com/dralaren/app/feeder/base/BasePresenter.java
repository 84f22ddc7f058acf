/*
 * Base for presenters that hold a view and a set of Rx subscriptions. detachView drops the view
 * and disposes every subscription added so far.
 */
package com.dralaren.app.feeder.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter <V extends BaseView> {
  private   V baseView;
  private CompositeDisposable mCompositeDisposable;
    public BasePresenter(V baseView){
      this.baseView=baseView;
  }
  public void detachView() {
    baseView = null;
    if (mCompositeDisposable != null) {
      mCompositeDisposable.dispose();
    }
  }

  /**
   * Returns null once detachView has run.
   */
  public V getMVPView() {
    return baseView;
  }

  public void addDisposable(Disposable subscription) {
    // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
    // created. This keeps subscriptions added after detachView alive.
    if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
      mCompositeDisposable = new CompositeDisposable();
    }
    mCompositeDisposable.add(subscription);
  }
}
