/*
 * Wires a WorkorderFragment's recyclerView and swipeRefreshLayout fields to the views with the
 * matching ids in the inflated layout. bind fails through findRequiredView if either id is
 * missing, and unbind clears both fields so the fragment stops holding the destroyed views.
 */
package com.zalbenix.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.zalbenix.R;

public class WorkorderFragment$$ViewBinder<T extends WorkorderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.workorder_fragment_recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.workorder_fragment_recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.workorder_fragment_srl, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.workorder_fragment_srl, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
