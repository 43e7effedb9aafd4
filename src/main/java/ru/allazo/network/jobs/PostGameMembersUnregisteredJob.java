/*
 * Queues a high-priority request inviting people to game gameId by phone number, with the given
 * roles. The constructor flattens both inputs to comma-separated strings once, and createCall
 * sends them with gameId to api.postGameMembersUnregistered.
 */
package ru.allazo.network.jobs;

import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GameMembersUnregisteredResponse;
import ru.allazo.ui.contact_picker.Contact;

public class PostGameMembersUnregisteredJob extends BaseRequestJob {

    private int gameId;
    private String phones;
    private String roles;

    public PostGameMembersUnregisteredJob(int gameId, List<Contact> selectedItems, List<String> roles) {
        super(new Params(Priority.highPriority));

        this.gameId = gameId;
        this.roles = TextUtils.join(",", roles);

        List<String> arrayPhones = new ArrayList<>();
        // Takes only the phone each contact has selected, so each contact contributes one number;
        // roles [admin, player] likewise become "admin,player".
        for(Contact contact : selectedItems) {
            arrayPhones.add(contact.getSelectedPhone().getNumber());
        }

        phones = TextUtils.join(",", arrayPhones);
    }


    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postGameMembersUnregistered(gameId, phones, roles);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GameMembersUnregisteredResponse();
    }

}
