package com.ixsalin.iptv.android.fragments;

/** Dashboard layout 16. */
public class DashboardSixTeenFragment extends MovieSeriesListFragment {
}
