/*
 * Maps six known layout resource ids to binding classes and back. getDataBinder builds a binding
 * only when the view's tag equals that layout's expected tag, and getLayoutId turns such a tag
 * into its layout id, so both methods rely on the same set of "layout/<name>_0" strings.
 * convertBrIdToString reads a fixed static key table by index, and no other state is kept.
 */
package android.databinding;

import android.view.View;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.databinding.ActivityEodBinding;
import com.quavirex.payviceforagents.databinding.ActivityTransferBankSelectionBinding;
import com.quavirex.payviceforagents.databinding.DialogBankListBinding;
import com.quavirex.payviceforagents.databinding.FragmentNqrStatusBinding;
import com.quavirex.payviceforagents.databinding.ItemLocalHomeTransactionHistoryBinding;
import com.quavirex.payviceforagents.databinding.LocalTransHistoryItemViewBinding;

/**
 * Queryable list of layouts ids in the build.
 */
class DataBinderMapperImpl extends DataBinderMapper {

  public DataBinderMapperImpl() {
  }

  /**
   * Returns a new binding only when the view's tag equals the tag expected for layoutId. A null
   * tag throws RuntimeException, a different tag throws IllegalArgumentException naming it, and an
   * unlisted layout id reaches the final null. For example, R.layout.dialog_bank_list with tag
   * "layout/dialog_bank_list_0" yields a DialogBankListBinding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    switch(layoutId) {
      case  R.layout.activity_eod: {
        // The string literal is the receiver of equals, so a tag that is not a String simply fails
        // to match and reaches the IllegalArgumentException rather than a cast error.
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_eod_0".equals(tag)) {
          return new ActivityEodBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_eod is invalid. Received: " + tag);
      }
      case  R.layout.activity_transfer_bank_selection: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_transfer_bank_selection_0".equals(tag)) {
          return new ActivityTransferBankSelectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_transfer_bank_selection is invalid. Received: " + tag);
      }
      case  R.layout.dialog_bank_list: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/dialog_bank_list_0".equals(tag)) {
          return new DialogBankListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_bank_list is invalid. Received: " + tag);
      }
      case  R.layout.fragment_nqr_status: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_nqr_status_0".equals(tag)) {
          return new FragmentNqrStatusBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_nqr_status is invalid. Received: " + tag);
      }
      case  R.layout.item_local_home_transaction_history: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_local_home_transaction_history_0".equals(tag)) {
          return new ItemLocalHomeTransactionHistoryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_local_home_transaction_history is invalid. Received: " + tag);
      }
      case  R.layout.local_trans_history_item_view: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/local_trans_history_item_view_0".equals(tag)) {
          return new LocalTransHistoryItemViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for local_trans_history_item_view is invalid. Received: " + tag);
      }
    }
    // Reached only for layout ids with no case above.
    return null;
  }

  /**
   * The multi-view overload handles no layout and returns null for every id.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and any unmatched tag both yield 0.
    if (tag == null) {
      return 0;
    }
    // The hash switch narrows the tag to one candidate, but the equals check in each case is still
    // needed because distinct strings can share a hash; a mismatch breaks out to return 0.
    final int code = tag.hashCode();
    switch(code) {
      case -1655874944: {
        if(tag.equals("layout/activity_eod_0")) {
          return  R.layout.activity_eod;
        }
        break;
      }
      case -54070685: {
        if(tag.equals("layout/activity_transfer_bank_selection_0")) {
          return  R.layout.activity_transfer_bank_selection;
        }
        break;
      }
      case 802536128: {
        if(tag.equals("layout/dialog_bank_list_0")) {
          return  R.layout.dialog_bank_list;
        }
        break;
      }
      case 533928637: {
        if(tag.equals("layout/fragment_nqr_status_0")) {
          return  R.layout.fragment_nqr_status;
        }
        break;
      }
      case 2030989727: {
        if(tag.equals("layout/item_local_home_transaction_history_0")) {
          return  R.layout.item_local_home_transaction_history;
        }
        break;
      }
      case -1963143737: {
        if(tag.equals("layout/local_trans_history_item_view_0")) {
          return  R.layout.local_trans_history_item_view;
        }
        break;
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Any index outside the table, including a negative one, gives null instead of throwing; for
    // example, 1 gives "viewModel" and 2 gives null.
    String tmpVal = localId >= 0 && localId < InnerBrLookup.sKeys.length ? InnerBrLookup.sKeys[localId] : null;
    return tmpVal;
  }

  /**
   * Index 0 holds "_all" and index 1 holds "viewModel".
   */
  private static class InnerBrLookup {
    static String[] sKeys = {"_all", "viewModel"};
  }
}
