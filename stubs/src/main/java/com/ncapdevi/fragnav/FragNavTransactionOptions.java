// Stand-in for FragNav (com.ncapdevi:frag-nav 2.x), which no registry serves. Options for one
// FragNavController transaction: allowStateLoss commits it allowing state loss.
package com.ncapdevi.fragnav;

public class FragNavTransactionOptions {

    final boolean allowStateLoss;

    private FragNavTransactionOptions(Builder builder) {
        allowStateLoss = builder.allowStateLoss;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean allowStateLoss;

        private Builder() {
        }

        public Builder allowStateLoss(boolean allow) {
            allowStateLoss = allow;
            return this;
        }

        public FragNavTransactionOptions build() {
            return new FragNavTransactionOptions(this);
        }
    }
}
