/*
 * Sits between the presenter and any attached AddressCorrectionView. Each returnCorrectedAddress
 * call is wrapped in a command and passed to the command queue. It is then sent to every attached
 * view and marked applied afterwards. The nested command can replay the same call with its stored
 * address on a view later.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.correction;

public class AddressCorrectionViewState extends com.arellomobile.mvp.viewstate.MvpViewState<AddressCorrectionView> implements AddressCorrectionView {

    public class ReturnCorrectedAddressCommand extends com.arellomobile.mvp.viewstate.ViewCommand<AddressCorrectionView> {

        public final String address;

        ReturnCorrectedAddressCommand(String address) {
            // The command is registered under the tag "complete" with the strategy class
            // AddToEndStrategy, which decides how replay is handled.
            super("complete", com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class);
            this.address = address;
        }

        @Override
        public void apply(AddressCorrectionView view) {
            view.returnCorrectedAddress(address);
        }
    }


    @Override
    public void returnCorrectedAddress(String address) {
        ReturnCorrectedAddressCommand command = new ReturnCorrectedAddressCommand(address);
        mViewCommands.beforeApply(command);

        // With no view attached, the command has still been through beforeApply, which under
        // AddToEndStrategy queues it, so it can reach a view that attaches later.
        if (mViews != null && !mViews.isEmpty()) {
            for (AddressCorrectionView view : this.mViews) {
                view.returnCorrectedAddress(address);
            }

            mViewCommands.afterApply(command);
        }
    }
}
