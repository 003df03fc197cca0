// Stand-in for FragNav (com.ncapdevi:frag-nav 2.x), which no registry serves. Small working
// replacement over the real androidx FragmentManager: one fragment stack per tab in one container;
// the root fragment of a tab comes from the RootFragmentListener the first time the tab is shown.
// Switching tabs detaches the shown fragment and attaches the top of the other tab's stack (adding
// its root the first time); replaceFragment swaps the top of the current stack; clearStack pops the
// current stack to its root.
// Building the controller removes what the container held (e.g. fragments restored after a
// configuration change) and shows tab 0.
package com.ncapdevi.fragnav;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FragNavController {

    public interface RootFragmentListener {
        Fragment getRootFragment(int index);
    }

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final RootFragmentListener rootFragmentListener;
    private final List<Stack<Fragment>> fragmentStacks = new ArrayList<>();
    private int selectedTabIndex;
    private Fragment currentFrag;
    private int tagCount;

    private FragNavController(Builder builder) {
        fragmentManager = builder.fragmentManager;
        containerId = builder.containerId;
        rootFragmentListener = builder.rootFragmentListener;
        for (int i = 0; i < builder.numberOfTabs; i++) {
            fragmentStacks.add(new Stack<Fragment>());
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null && fragment.getId() == containerId) {
                ft.remove(fragment);
            }
        }
        selectedTabIndex = 0;
        currentFrag = rootOf(0);
        ft.add(containerId, currentFrag, currentFrag.getTag() != null ? currentFrag.getTag() : generateTag(currentFrag));
        commit(ft, null);
    }

    public static Builder newBuilder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
        return new Builder(fragmentManager, containerId);
    }

    /** The number of tabs (fragment stacks). */
    public int getSize() {
        return fragmentStacks.size();
    }

    public void switchTab(int index, FragNavTransactionOptions options) {
        if (index < 0 || index >= fragmentStacks.size()) {
            throw new IndexOutOfBoundsException("Can't switch to a tab that hasn't been initialized, Index : " + index + ", current stack size : " + fragmentStacks.size());
        }
        if (index == selectedTabIndex) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (currentFrag != null) {
            ft.detach(currentFrag);
        }
        selectedTabIndex = index;
        Stack<Fragment> stack = fragmentStacks.get(index);
        Fragment fragment;
        if (!stack.isEmpty()) {
            fragment = stack.peek();
            ft.attach(fragment);
        } else {
            fragment = rootOf(index);
            ft.add(containerId, fragment, generateTag(fragment));
        }
        commit(ft, options);
        currentFrag = fragment;
    }

    public void replaceFragment(Fragment fragment, FragNavTransactionOptions options) {
        Stack<Fragment> stack = fragmentStacks.get(selectedTabIndex);
        if (!stack.isEmpty()) {
            stack.pop();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(containerId, fragment, generateTag(fragment));
        commit(ft, options);
        stack.push(fragment);
        currentFrag = fragment;
    }

    public void clearStack() {
        Stack<Fragment> stack = fragmentStacks.get(selectedTabIndex);
        if (stack.size() <= 1) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        while (stack.size() > 1) {
            ft.remove(stack.pop());
        }
        Fragment root = stack.peek();
        ft.attach(root);
        commit(ft, null);
        currentFrag = root;
    }

    /** The top of the tab's stack, asking the listener for the tab's root when the stack is empty. */
    private Fragment rootOf(int index) {
        Stack<Fragment> stack = fragmentStacks.get(index);
        if (stack.isEmpty()) {
            stack.push(rootFragmentListener.getRootFragment(index));
        }
        return stack.peek();
    }

    private String generateTag(Fragment fragment) {
        return fragment.getClass().getName() + ++tagCount;
    }

    private void commit(FragmentTransaction ft, FragNavTransactionOptions options) {
        if (options != null && options.allowStateLoss) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    public static final class Builder {
        private final FragmentManager fragmentManager;
        private final int containerId;
        private RootFragmentListener rootFragmentListener;
        private int numberOfTabs;

        private Builder(FragmentManager fragmentManager, int containerId) {
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
        }

        public Builder rootFragmentListener(RootFragmentListener listener, int numberOfTabs) {
            rootFragmentListener = listener;
            this.numberOfTabs = numberOfTabs;
            return this;
        }

        public FragNavController build() {
            if (rootFragmentListener == null) {
                throw new IndexOutOfBoundsException("Either a root fragment(s) needs to be set, or a fragment listener");
            }
            return new FragNavController(this);
        }
    }
}
