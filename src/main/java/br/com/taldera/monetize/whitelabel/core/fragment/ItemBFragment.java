package br.com.taldera.monetize.whitelabel.core.fragment;

/**
 * Screen type 6 (item B): the same list as item A; ListAdapterA mixes in its B rows.
 */
public class ItemBFragment extends ItemAFragment {
}
