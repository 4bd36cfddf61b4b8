/*
 * Shows a menu of rows, and tapping a row adds one child section over the menu in the child host
 * container, with a child back-stack entry. The child back-stack entry count is the single piece
 * of state: every change to it runs syncState. syncState hides the menu while an entry exists and
 * turns back interception on only then. Hiding the tab pops every entry on a later frame. The
 * opening flag covers the gap between a commit and the moment its entry appears on the stack.
 */
package in.mitazo.uhf.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import in.mitazo.uhf.R;
import in.mitazo.uhf.ui.inventory.InventoryFragment;
import in.mitazo.uhf.ui.settings.SettingsFragment;
import in.mitazo.uhf.util.Feedback;

import java.util.function.Supplier;

/** "More" tab - holds small/utility sections such as Settings, Inventory, etc. */
public class MoreFragment extends Fragment {

    private View menu;
    private OnBackPressedCallback backCallback;
    /**
     * Set by open and cleared by the next syncState, so a second tap before the first transaction
     * lands adds nothing.
     */
    private boolean opening;

    /**
     * Kept in a field so that onDestroyView removes the same listener instance it added.
     */
    private final FragmentManager.OnBackStackChangedListener stackListener = this::syncState;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        menu = view.findViewById(R.id.more_menu);

        wire(view, R.id.row_settings,   SettingsFragment::new);
        wire(view, R.id.row_inventory,  InventoryFragment::new);

        // back closes the open child; active only while a child is open.
        backCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                getChildFragmentManager().popBackStack();
            }
        };
        // Registered against the view lifecycle owner, so the callback leaves the dispatcher
        // together with this view.
        requireActivity().getOnBackPressedDispatcher()
                .addCallback(getViewLifecycleOwner(), backCallback);
        getChildFragmentManager().addOnBackStackChangedListener(stackListener);

        // The listener fires only on later changes, so this call sets the initial menu visibility
        // and callback state, including when a restored child entry already exists.
        syncState();
    }

    @Override
    public void onDestroyView() {
        getChildFragmentManager().removeOnBackStackChangedListener(stackListener);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Close any open section once the tab is hidden.
        if (hidden && getView() != null) {
            // Runs on a later frame, so the lambda checks again that the fragment and view still
            // exist. Popping after state is saved throws, which is why isStateSaved is checked
            // first.
            requireView().post(() -> {
                if (!isAdded() || getView() == null) return;
                FragmentManager fm = getChildFragmentManager();
                if (!fm.isStateSaved() && fm.getBackStackEntryCount() != 0) {
                    fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            });
        }
        // Also runs when the tab is shown again, because the callback's enabled state depends on
        // isHidden.
        syncState();
    }

    private void wire(View root, int rowId, Supplier<Fragment> factory) {
        root.findViewById(rowId).setOnClickListener(v -> {
            Feedback.tap(v);
            open(factory.get());
        });
    }

    private void open(Fragment child) {
        // Only one child at a time: a tap is ignored while any entry is on the stack.
        if (opening || getChildFragmentManager().getBackStackEntryCount() > 0) return;
        opening = true;
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .add(R.id.more_child_host, child)
                .addToBackStack(null)
                .commit();
    }

    /** Menu visible only when no child is open; back interception tracks the same. */
    private void syncState() {
        opening = false;
        // Can be reached before onViewCreated has set up menu and backCallback, for example from
        // onHiddenChanged. Resetting opening still happens in that case.
        if (getView() == null || backCallback == null) return;
        boolean childOpen = getChildFragmentManager().getBackStackEntryCount() > 0;
        menu.setVisibility(childOpen ? View.GONE : View.VISIBLE);
        backCallback.setEnabled(!isHidden() && childOpen);
    }
}
