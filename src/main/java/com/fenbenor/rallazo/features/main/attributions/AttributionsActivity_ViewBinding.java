/*
 * Assigns the attributions activity's toolbar, version label and web view fields from views under
 * the given root, and clears those fields again on unbind.
 */
package com.fenbenor.rallazo.features.main.attributions;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;

public class AttributionsActivity_ViewBinding implements Unbinder {
  private AttributionsActivity target;

  public AttributionsActivity_ViewBinding(AttributionsActivity target, View source) {
    this.target = target;

    // Each required lookup throws when the id is missing or the view has the wrong type, and the
    // quoted field description appears in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appVersionLabel = Utils.findRequiredViewAsType(source, R.id.app_version_label, "field 'appVersionLabel'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    AttributionsActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appVersionLabel = null;
    target.webView = null;
  }
}
