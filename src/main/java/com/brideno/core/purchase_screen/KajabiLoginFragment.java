/*
 * Reads the email and password from two fields and posts them as a LoginBody through one
 * AutoRetryLoginRequest kept for the screen's lifetime. A reply with an empty error and a customer
 * id leaves through FullScreenNavigator.back. Any other reply, or a network failure, shows a
 * dialog with the server's error, or a localized fallback when there is none. Destroying the view
 * cancels the request.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.request.AutoRetryLoginRequest;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.navigator.FullScreenNavigator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The sign-in screen of a Kajabi app (opened after a store purchase): a good sign-in goes back, a
 * refused one shows why and keeps the screen.
 */
public class KajabiLoginFragment extends LVAFragment {
    /**
     * One request per fragment, so onDestroyView can cancel whatever is still in flight.
     */
    private final AutoRetryLoginRequest loginRequest = new AutoRetryLoginRequest();

    public static KajabiLoginFragment newInstance() {
        return new KajabiLoginFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kajabi_login, container, false);
        EditText email = view.findViewById(R.id.login_email);
        EditText password = view.findViewById(R.id.login_password);
        view.findViewById(R.id.login_sign_in).setOnClickListener(v ->
                signIn(email.getText().toString().trim(), password.getText().toString()));
        return view;
    }

    private void signIn(String email, String password) {
        LoginBody body = new LoginBody();
        body.email = email;
        body.password = password;
        // The data source comes from LVATabUtilities, not from anything the user enters.
        body.dataSource = LVATabUtilities.getDataSource();
        loginRequest.execute(body, new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse login = response.body();
                // This is the same success test as LoginRequest uses: a parsed body, an empty
                // error and a non-empty customer id.
                if (login != null && TextUtils.isEmpty(login.getError()) && !TextUtils.isEmpty(login.sourceCustomerId)) {
                    FullScreenNavigator.back();
                } else {
                    // A null body, as an HTTP error reply gives, passes null and so gets the
                    // generic message.
                    showError(login == null ? null : login.getError());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // A network failure never shows the Throwable's text; the user sees the localized
                // fallback.
                showError(null);
            }
        });
    }

    private void showError(String error) {
        // TextUtils.isEmpty treats null and "" alike, so both get the sign_in_failed text, while a
        // server error string is shown word for word.
        ShowDialogMessage.showDialogConfirm(getActivity(), LVATabUtilities.getLocalizedString(R.string.sign_in),
                TextUtils.isEmpty(error) ? LVATabUtilities.getLocalizedString(R.string.sign_in_failed) : error,
                LVATabUtilities.getLocalizedString(R.string.ok));
    }

    // a reply after the screen has gone reaches no one
    @Override
    public void onDestroyView() {
        loginRequest.cancel();
        super.onDestroyView();
    }
}
