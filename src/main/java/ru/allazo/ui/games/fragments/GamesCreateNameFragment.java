/*
 * Lets the user enter a game name and choose whether the game is closed, while showing the chosen
 * activity's name and image loaded through localCache. The Continue button is enabled only for
 * non-empty text. A tap on it, or the keyboard closing after Enter or Done, sends the current text
 * and switch state to the host activity through GameNameOnSetListener. newInstance supplies the
 * title, activity key, initial name and closed flag as arguments. The keyboard listener is
 * registered in onActivityCreated and released in onDestroy.
 */
package ru.allazo.ui.games.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.uikit.keyboard_listener.KeyboardVisibilityEvent;
import ru.allazo.uikit.keyboard_listener.Unregistrar;

public class GamesCreateNameFragment extends BaseFragment implements TextWatcher {

    @BindView(R.id.tilName)
    TextInputLayout tilName;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.sdvActivityImage)
    SimpleDraweeView sdvActivityImage;
    @BindView(R.id.tvActivityName)
    TextView tvActivityName;
    @BindView(R.id.btnContinue)
    Button btnContinue;

    @BindView(R.id.scClosed)
    SwitchCompat scClosed;

    private GameNameOnSetListener nameListener;
    private String name;
    private String activityName;
    private String activityImageUrl;
    /**
     * Set by the editor action listener and consumed by the keyboard-visibility callback, so each
     * Enter or Done that closes the keyboard continues at most once.
     */
    private boolean enterPressed;
    /**
     * Initial switch value only; onContinueClick reads the switch itself.
     */
    private boolean closed;

    public static GamesCreateNameFragment newInstance(String mainTitle, String activityKey, String name, boolean closed) {
        GamesCreateNameFragment fragment = new GamesCreateNameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", mainTitle);
        bundle.putString("EXTRA_ACTIVITY_KEY", activityKey);
        bundle.putString("EXTRA_NAME", name);
        bundle.putBoolean("EXTRA_CLOSED", closed);
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface GameNameOnSetListener {
        void onNameSet(String name, boolean closed);
    }

    private Unregistrar keyboardUnregistrar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String activityKey = getArguments().getString("EXTRA_ACTIVITY_KEY");
        Activity activity = (Activity) localCache.loadModelObject(activityKey);
        // A missing or unknown key leaves an empty activity name and no image URL.
        if (activity!=null){
            activityName = ActivityUtils.getActivityName(activity);
            activityImageUrl = ActivityUtils.getActivityLogo(activity);
        }
        else {
            activityName = "";
            activityImageUrl = null;
        }
        // Bundle.getString with a default also returns "" when the stored value is null, so a null
        // name given to newInstance becomes "".
        name = getArguments().getString("EXTRA_NAME", "");
        closed = getArguments().getBoolean("EXTRA_CLOSED", false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_games_create_name, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initial values are applied only on a fresh start. After recreation the EditText and the
        // switch restore what the user had entered.
        if (savedInstanceState==null) {
            etName.setText(name);
            scClosed.setChecked(closed);
        }
        tvActivityName.setText(activityName);
        sdvActivityImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.game_activity_image_default_background));
        sdvActivityImage.setImageURI(activityImageUrl);

        // Every edit re-evaluates the Continue button through afterTextChanged.
        etName.addTextChangedListener(this);
        etName.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    || (actionId == EditorInfo.IME_ACTION_DONE)) {
                enterPressed = true;
            }
            // Returning false lets the default editor action run too. For Done this normally hides
            // the keyboard, which then triggers the visibility callback below.
            return false;
        });
        // Continue once the keyboard has been closed by the enter/done key
        keyboardUnregistrar = KeyboardVisibilityEvent.register(getActivity(), isOpen -> {
            if (!isOpen) {
                // Only a close that follows Enter or Done continues. Closing the keyboard any
                // other way leaves the flag false and does nothing. The flag is cleared before
                // continuing.
                if (enterPressed) {
                    enterPressed = false;
                    // Checks the enabled state so this path does not submit an empty name.
                    if (btnContinue.isEnabled())
                    onContinueClick(null);
                }
            }
        });

        // A host activity without the interface gets no callback, and Continue then has no effect.
        if (getActivity() instanceof GameNameOnSetListener) {
            nameListener = (GameNameOnSetListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the button state on each start, which also covers text restored after recreation
        // before any edit fires afterTextChanged.
        updateContinueButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the keyboard-visibility listener registered in onActivityCreated.
        if (keyboardUnregistrar!=null)
            keyboardUnregistrar.unregister();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }


    @OnClick(R.id.btnContinue)
    public void onContinueClick(View view) {
        // Reads the live text and switch, not the name and closed fields, which only hold the
        // initial values.
        if (nameListener != null) {
            nameListener.onNameSet(etName.getText().toString(), scClosed.isChecked());
        }
    }

    // TextWatcher implementation ------------------------------------------------------------------


    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateContinueButton();
    }

    @Override
    public String getTitle() {
        // The title comes from the mainTitle passed to newInstance.
        return getArguments().getString("EXTRA_TITLE");
    }

    // Private methods -----------------------------------------------------------------------------

    private void updateContinueButton() {
        // Only a fully empty string disables the button. A name made of spaces, such as "  ",
        // still enables it.
        btnContinue.setEnabled(!etName.getText().toString().equals(""));
    }
}
