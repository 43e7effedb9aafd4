/*
 * Queues a high-priority request inviting people to group groupId by phone number. The constructor
 * turns the picked contacts into one comma-separated string of their selected numbers, which
 * createCall sends with groupId to api.postGroupMembersUnregistered.
 */
package ru.allazo.network.jobs;

import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupMembersUnregisteredResponse;
import ru.allazo.ui.contact_picker.Contact;

public class PostGroupMembersUnregisteredJob extends BaseRequestJob {

    private int groupId;
    private String phones;

    public PostGroupMembersUnregisteredJob(int groupId, List<Contact> selectedItems) {
        super(new Params(Priority.highPriority));

        this.groupId = groupId;

        List<String> arrayPhones = new ArrayList<>();
        // Each contact adds exactly one number, the one getSelectedPhone returns.
        for(Contact contact : selectedItems) {
            arrayPhones.add(contact.getSelectedPhone().getNumber());
        }

        phones = TextUtils.join(",", arrayPhones);
    }


    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postGroupMembersUnregistered(groupId, phones);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupMembersUnregisteredResponse();
    }

}
