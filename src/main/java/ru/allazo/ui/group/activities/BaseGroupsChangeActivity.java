/*
 * Resolves the group being worked on from the intent key and the shared cache, so subclasses
 * always get a non-null group after onCreate. The expense base classes build on this one and run
 * it first through super.onCreate.
 */
package ru.allazo.ui.group.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.Group;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;

public abstract class BaseGroupsChangeActivity extends BaseNavigationDrawerWithToolbarActivity{
    private Group group;
    private String groupKey;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupKey=getIntent().getStringExtra("EXTRA_GROUP_KEY");
        if(groupKey!=null){
            group=(Group)cache.loadModelObject(groupKey);
        }
        // A missing key or a cache miss gives a fresh empty Group rather than null, but groupKey
        // itself can stay null.
        if(group==null){
            group=new Group();
        }
    }

    public Group getGroup() {
        return group;
    }

    public String getGroupKey() {
        return groupKey;
    }
}
