/*
 * Holds a reward type and amount, taken from a RewardItem or given directly, and returns them
 * through the binder getters.
 */
package ads.internal.core;

import android.os.RemoteException;

import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardItemHolder extends RewardItemBinder {
    public final String type;
    public final int amount;

    public RewardItemHolder(RewardItem rewardItem) {
        // A null reward item gives an empty type and an amount of 1; otherwise both values are
        // copied from the item.
        this(rewardItem != null ? rewardItem.getType() : "", rewardItem != null ? rewardItem.getAmount() : 1);
    }

    public RewardItemHolder(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public final String getType() throws RemoteException {
        return this.type;
    }

    @Override
    public final int getAmount() throws RemoteException {
        return this.amount;
    }
}
