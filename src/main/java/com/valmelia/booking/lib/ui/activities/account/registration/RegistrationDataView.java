/*
 * Declares a progress-capable view that can display the five registration fields: first and last
 * name, company, email and phone.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.selection.ProgressView;

public interface RegistrationDataView extends ProgressView {
    void showRegistrationData(String firstName, String lastName, String companyName, String email, String phone);
}
