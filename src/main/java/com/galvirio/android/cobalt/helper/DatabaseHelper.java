/*
 * Stores and reads the app's local records through per-entity GenericDAO instances, reached via
 * one lazily created helper that holds no other state. Location fixes become point rows linked
 * both ways to a meta row. Patrols, clients, tags, contacts, mobile-plan categories, incidents and
 * profiles are cleared by deleting every existing row, either inside the update method or through
 * a separate delete method. Crisis, incident and profile updates walk nested object graphs, giving
 * each child a back-reference to its parent and, for several child types, an id combined from
 * parent and child ids, then saving the parent again after its children.
 */
package com.galvirio.android.cobalt.helper;

import android.location.Location;
import android.util.Log;

import com.galvirio.android.cobalt.dao.GenericDAO;
import com.galvirio.android.cobalt.entity.EntityGuess;
import com.galvirio.android.cobalt.entity.crisis.EntityAllContact;
import com.galvirio.android.cobalt.entity.crisis.EntityClient;
import com.galvirio.android.cobalt.entity.crisis.EntityCrisis;
import com.galvirio.android.cobalt.entity.crisis.EntityFileCrisis;
import com.galvirio.android.cobalt.entity.crisis.EntityFileTask;
import com.galvirio.android.cobalt.entity.crisis.EntityParticipant;
import com.galvirio.android.cobalt.entity.crisis.EntityRule;
import com.galvirio.android.cobalt.entity.crisis.EntityTask;
import com.galvirio.android.cobalt.entity.crisis.EntityTemplate;
import com.galvirio.android.cobalt.entity.incident.EntityBcp;
import com.galvirio.android.cobalt.entity.incident.EntityForm;
import com.galvirio.android.cobalt.entity.incident.EntityGroup;
import com.galvirio.android.cobalt.entity.incident.EntityIncident;
import com.galvirio.android.cobalt.entity.incident.EntityNotificationTemplate;
import com.galvirio.android.cobalt.entity.incident.EntityOption;
import com.galvirio.android.cobalt.entity.incident.EntityPlanTemplate;
import com.galvirio.android.cobalt.entity.mobile.EntityCategories;
import com.galvirio.android.cobalt.entity.mobile.EntityCategory;
import com.galvirio.android.cobalt.entity.mobile.EntityLabel;
import com.galvirio.android.cobalt.entity.mobile.EntityLocation;
import com.galvirio.android.cobalt.entity.mobile.EntityMeta;
import com.galvirio.android.cobalt.entity.mobile.EntityParameters;
import com.galvirio.android.cobalt.entity.mobile.EntityPlan;
import com.galvirio.android.cobalt.entity.mobile.EntityPoint;
import com.galvirio.android.cobalt.entity.mobile.EntityRole;
import com.galvirio.android.cobalt.entity.mobile.EntityUser;
import com.galvirio.android.cobalt.entity.security.EntityNfcTag;
import com.galvirio.android.cobalt.entity.security.EntityPatrol;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DatabaseHelper
{
    public static final String TAG = "DatabaseHelper";

    /**
     * Created on the first call to get(); with no other fields, every caller shares the same
     * stateless helper.
     */
    private static DatabaseHelper instance;


    /**
     * Protected so outside code goes through get(), while subclasses can still construct one.
     */
    protected DatabaseHelper()
    {
    }

    public static DatabaseHelper get()
    {
        if (instance == null)
        {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    /**
     * Copies the DAO result into a new list and logs the calling thread's name at error level.
     */
    public ArrayList<EntityPoint> getAllPoints()
    {
        Log.e(TAG, "Current (database)-> " +  Thread.currentThread().getName());
        return new ArrayList<>(GenericDAO.getInstance(EntityPoint.class).queryForAll());
    }

    /**
     * Order matters: the meta row is saved first so the point can reference it, the point is then
     * saved and refreshed from the store, and only after that is the point's id read and written
     * back into the meta row, linking the two rows both ways.
     */
    public void addPoint(Location location, int patrolId)
    {
        EntityPoint point = fillPoint(location);

        EntityMeta meta = new EntityMeta(patrolId);
        GenericDAO.getInstance(EntityMeta.class).addOrUpdate(meta);
        point.setMeta(meta);
        GenericDAO.getInstance(EntityPoint.class).addOrUpdate(point);
        GenericDAO.getInstance(EntityPoint.class).refresh(point);
        meta.setRecordId(point.getId());
        GenericDAO.getInstance(EntityMeta.class).update(meta);

    }

    /**
     * Follows the same save, refresh and back-link sequence as addPoint, but the meta row also
     * carries the file id.
     */
    public void addMediaPoint(Location location, int fileId, int patrolId)
    {

        EntityPoint mPoint =  fillPoint(location);

        EntityMeta meta = new EntityMeta(patrolId,fileId);
        GenericDAO.getInstance(EntityMeta.class).addOrUpdate(meta);
        mPoint.setMeta(meta);
        GenericDAO.getInstance(EntityPoint.class).addOrUpdate(mPoint);
        GenericDAO.getInstance(EntityPoint.class).refresh(mPoint);

        meta.setRecordId(mPoint.getId());
        GenericDAO.getInstance(EntityMeta.class).update(meta);


    }

    /**
     * Same sequence as addPoint; note the meta constructor takes the NFC string before the patrol
     * id.
     */
    public void addNfcPoint(Location location, String nfc, int patrolId)
    {
        EntityPoint mPoint =  fillPoint(location);

        EntityMeta meta = new EntityMeta(nfc, patrolId);
        GenericDAO.getInstance(EntityMeta.class).addOrUpdate(meta);
        mPoint.setMeta(meta);
        GenericDAO.getInstance(EntityPoint.class).addOrUpdate(mPoint);
        GenericDAO.getInstance(EntityPoint.class).refresh(mPoint);

        meta.setRecordId(mPoint.getId());
        GenericDAO.getInstance(EntityMeta.class).update(meta);

    }

    /**
     * Saves the coordinates as their own location row right away, but returns the point unsaved,
     * so the caller must persist it.
     */
    private EntityPoint fillPoint(Location location)
    {
        EntityLocation mLocation = new EntityLocation( location.getLatitude(), location.getLongitude());
        GenericDAO.getInstance(EntityLocation.class).addOrUpdate(mLocation);

        EntityPoint mPoint = new EntityPoint();

        // Recorded time is rendered in UTC as day-month-year followed by 24-hour time, whatever
        // the device's time zone.
        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        mPoint.setRecordedTime(dateformat.format(location.getTime()));
        mPoint.setAltitude(location.getAltitude());
        mPoint.setBearing(location.getBearing());
        mPoint.setProvider(location.getProvider());
        mPoint.setSpeed(location.getSpeed());
        mPoint.setAccuracy(location.getAccuracy());
        mPoint.setLocation(mLocation);

        return mPoint;
    }

    /**
     * Deletes by numeric id and logs the calling thread's name.
     */
    public void deletePoint(int id)
    {
        GenericDAO.getInstance(EntityPoint.class).delete(id);
        Log.e(TAG, "Current(delete database)-> " + Thread.currentThread().getName());
    }

    public EntityNfcTag getNfcTag(String nfcSerial)
    {
        // NFC tags are looked up by their serial string.
        return GenericDAO.getInstance(EntityNfcTag.class).queryById(nfcSerial);
    }

    public void updateTag(EntityNfcTag nfcTag)
    {
        GenericDAO.getInstance(EntityNfcTag.class).update(nfcTag);
    }

    /**
     * Exactly one stored patrol is returned; none gives null, and more than one deletes every
     * patrol row and also gives null, so callers cannot tell an empty table from a conflict.
     */
    public EntityPatrol getPatrol()
    {
        List<EntityPatrol> allPatrols = GenericDAO.getInstance(EntityPatrol.class).queryForAll();
        if(allPatrols.size() == 1)
            return allPatrols.get(0);
        else if (allPatrols.size() > 1)
        {
            GenericDAO.getInstance(EntityPatrol.class).delete(allPatrols);
            Log.e(TAG, "More than 1 patrol in the database");
        }

        return null;
    }

    public void updatePatrol(EntityPatrol patrol)
    {
        GenericDAO.getInstance(EntityPatrol.class).update(patrol);
    }

    public void insertPatrol(EntityPatrol patrol)
    {
        GenericDAO.getInstance(EntityPatrol.class).addOrUpdate(patrol);
    }

    /**
     * Removes every patrol row; calling it before insertPatrol keeps getPatrol in its single-row
     * case.
     */
    public void deletePatrol()
    {
        List<EntityPatrol> oldPatrol = GenericDAO.getInstance(EntityPatrol.class).queryForAll();

        GenericDAO.getInstance(EntityPatrol.class).delete(oldPatrol);
    }

    public void deletePatrolClient()
    {

        List<EntityClient> oldClients = GenericDAO.getInstance(EntityClient.class).queryForAll();

        GenericDAO.getInstance(EntityClient.class).delete(oldClients);
    }

    public void insertPatrolClient(EntityClient client)
    {
        GenericDAO.getInstance(EntityClient.class).addOrUpdate(client);
    }

    public void deleteTags()
    {
        List<EntityNfcTag> oldTags = GenericDAO.getInstance(EntityNfcTag.class).queryForAll();
        GenericDAO.getInstance(EntityNfcTag.class).delete(oldTags);
    }

    public void insertNfcTag(EntityNfcTag nfcTag)
    {
        GenericDAO.getInstance(EntityNfcTag.class).addOrUpdate(nfcTag);
    }

    /**
     * Keyed by serial, so if two tags share a serial the one later in query order replaces the
     * earlier in the map.
     */
    public Map<String, EntityNfcTag> getAllTags()
    {
        Map<String, EntityNfcTag> allTagsMap = new HashMap<>();
        List<EntityNfcTag> allTags = GenericDAO.getInstance(EntityNfcTag.class).queryForAll();

        for(EntityNfcTag nfcTag: allTags)
        {
            allTagsMap.put(nfcTag.getSerial(), nfcTag);
        }

        return allTagsMap;
    }

//    ----------------PLAN TEMPLATES--------------------

    public EntityPlanTemplate getPlan( String id)
    {
        // Plan templates are written by updateIncidents and found here by their string id.
        return  GenericDAO.getInstance(EntityPlanTemplate.class).queryById(id);
    }

    /**
     * The root always gets the fixed id "MobilePlan" and all older roots are deleted first, so one
     * root remains. Categories whose plan collection is null are skipped entirely, neither they
     * nor their labels are saved.
     */
    public void insertMobilePlan(EntityCategories newCategories)
    {
            newCategories.setId("MobilePlan");

            List<EntityCategories> oldCategories = GenericDAO.getInstance(EntityCategories.class).queryForAll();

            GenericDAO.getInstance(EntityCategories.class).delete(oldCategories);
            GenericDAO.getInstance(EntityCategories.class).addOrUpdate(newCategories);

            for (EntityCategory currentCategory : new ArrayList<>(newCategories.getCategories()))
            {
                Log.e(TAG,"here");
                if (currentCategory.getmPlans() != null )
                {
                    Log.e(TAG ,"AT THE");
                    // The category is saved before its plans so each plan can reference a stored
                    // category; after the label and root link are set, it is saved again.
                    GenericDAO.getInstance(EntityCategory.class).addOrUpdate(currentCategory);

                    for (EntityPlan myPlan : new ArrayList<>(currentCategory.getmPlans()))
                    {
                        myPlan.setCategories(currentCategory);
                        GenericDAO.getInstance(EntityPlan.class).addOrUpdate(myPlan);
                        Log.e(TAG,"WALL");
                    }

                    GenericDAO.getInstance(EntityLabel.class).addOrUpdate(currentCategory.getmLabel());
                    currentCategory.setCategories(newCategories);
                    GenericDAO.getInstance(EntityCategory.class).addOrUpdate(currentCategory);
                }
            }
            Log.e(TAG, "Mobile plan updated..");

    }

    /**
     * Returns every stored category row rather than the root object.
     */
    public Collection<EntityCategory> getMobilePlan()
    {
        return GenericDAO.getInstance(EntityCategory.class).queryForAll();
    }

    /**
     * Replaces the whole contact table: all old rows are deleted before the new list is added.
     */
    public void addOrUpdateContacts(List<EntityAllContact> allContacts)
    {

        List<EntityAllContact> oldContacts = GenericDAO.getInstance(EntityAllContact.class).queryForAll();

        GenericDAO.getInstance(EntityAllContact.class).delete(oldContacts);
        GenericDAO.getInstance(EntityAllContact.class).addOrUpdate(allContacts);
    }

    public Collection<EntityAllContact> getContacts()
    {
        return GenericDAO.getInstance(EntityAllContact.class).queryForAll();
    }


    // -------------CRISIS ------------------------------

    public void updateCrisis ( List<EntityCrisis> crisisList)
    {
        // An empty list leaves every stored crisis untouched; otherwise stored crises not in the
        // list are deleted, decided by List.contains and therefore by EntityCrisis equality.
        if(!crisisList.isEmpty())
        {
            Collection<EntityCrisis> allOldCrisis = GenericDAO.getInstance(EntityCrisis.class).queryForAll();

            for (EntityCrisis oldCrisis : allOldCrisis)
            {
                if (!crisisList.contains(oldCrisis))
                {
                    GenericDAO.getInstance(EntityCrisis.class).delete(oldCrisis);
                }
            }

            for (EntityCrisis mCrisis : crisisList)
            {
                GenericDAO.getInstance(EntityCrisis.class).addOrUpdate(mCrisis);
                // The crisis is re-read after saving and its tasks kept as oldTasks, which are
                // compared with the incoming tasks after those are written.
                EntityCrisis currentCrisis = GenericDAO.getInstance(EntityCrisis.class).queryById(mCrisis.getCrisisId());

                Collection<EntityTask> oldTasks = currentCrisis.getTasks();

                for (EntityTask mTask : mCrisis.getTasks())
                {
                    // Task ids are made by combining the task id with the crisis id; templates and
                    // task files below likewise combine their own id with this task id.
                    mTask.setdId(mTask.getTaskId() + mCrisis.getCrisisId());
                    mTask.setCrisis(mCrisis);
                    GenericDAO.getInstance(EntityTask.class).addOrUpdate(mTask);


                    for (EntityTemplate mTemplate : mTask.getTemplates())
                    {
                        mTemplate.setdId(mTemplate.getTemplateId() + mTask.getdId());
                        mTemplate.setTask(mTask);
                        GenericDAO.getInstance(EntityTemplate.class).addOrUpdate(mTemplate);
                    }

                    for (EntityFileTask mFile : mTask.getEntityFiles())
                    {
                        mFile.setdId(mFile.getId() + mTask.getdId());
                        mFile.setTask(mTask);
                        GenericDAO.getInstance(EntityFileTask.class).addOrUpdate(mFile);
                    }

                    // The task is saved again after its templates and files have been attached.
                    GenericDAO.getInstance(EntityTask.class).addOrUpdate(mTask);
                }


                for (EntityTask oldTask: oldTasks)
                {
                    // Stored tasks that no longer appear among the incoming tasks are deleted by
                    // their combined id; the check relies on EntityTask equality.
                    if ( !mCrisis.getTasks().contains(oldTask))
                    {
                        GenericDAO.getInstance(EntityTask.class).delete(oldTask.getdId());
                    }
                }


                for (EntityFileCrisis mFile : mCrisis.getEntityFiles())
                {
                    // Crisis files combine their own id with the crisis id.
                    mFile.setdId(mFile.getId() + mCrisis.getCrisisId());
                    mFile.setCrisis(mCrisis);
                    GenericDAO.getInstance(EntityFileCrisis.class).addOrUpdate(mFile);
                }



                EntityRule mRule = mCrisis.getRule();

                if (mRule != null)
                {

                    // Unlike tasks, the rule id puts the crisis id first and the rule id second;
                    // participants then combine the rule's combined id with their own.
                    mRule.setdId(mCrisis.getCrisisId() + mRule.getId());
                    GenericDAO.getInstance(EntityRule.class).addOrUpdate(mRule);



                    for (EntityParticipant mParticipant : mRule.getParticipants())
                    {
                        mParticipant.setdId(mRule.getdId()+ mParticipant.getId());
                        mParticipant.setRule(mRule);
                        GenericDAO.getInstance(EntityParticipant.class).addOrUpdate(mParticipant);
                    }
                    GenericDAO.getInstance(EntityRule.class).addOrUpdate(mRule);
                }

                // The crisis is saved last so it is written after all of its children.
                GenericDAO.getInstance(EntityCrisis.class).addOrUpdate(mCrisis);
            }
        }
    }

    public EntityCrisis getCrisis(String dId)
    {
        // Checks existence first so an unknown id returns null instead of querying.
        if (GenericDAO.getInstance(EntityCrisis.class).idExists(dId))
        {
            return GenericDAO.getInstance(EntityCrisis.class).queryById(dId);
        }
        else
        {
            return null;
        }
    }

    public void updateTask(EntityTask newTask)
    {
        GenericDAO.getInstance(EntityTask.class).update(newTask);
    }

    public EntityTask getTask(String taskId)
    {
        // Same existence check as getCrisis, returning null for an unknown task id.
        if (GenericDAO.getInstance(EntityTask.class).idExists(taskId))
        {
            return GenericDAO.getInstance(EntityTask.class).queryById(taskId);
        }
        else
        {
            return null;
        }
    }

    //------------VISITORS----------------------------

    public void updateVisitorList( ArrayList<EntityGuess> visitors)
    {
        // Adds or updates each visitor without deleting, so stored visitors missing from the list
        // remain, unlike contacts.
        GenericDAO.getInstance(EntityGuess.class).addOrUpdate(visitors);

    }

    public void updateVisitor(EntityGuess visitor)
    {
        GenericDAO.getInstance(EntityGuess.class).addOrUpdate(visitor);

    }

    public Collection<EntityGuess> getVisitorsList()
    {
        return GenericDAO.getInstance(EntityGuess.class).queryForAll();
    }


//    ---------GROUPS and Form------

    public void updateIncidents(EntityIncident myIncident)
    {
        // Any exception in the update is rethrown wrapped in a RuntimeException, and the log line
        // after the block is reached only on success.
        try
        {

            Collection<EntityIncident> oldIncident = GenericDAO.getInstance(EntityIncident.class).queryForAll();

            if (oldIncident != null && oldIncident.size() > 0)
            {
                GenericDAO.getInstance(EntityIncident.class).delete(oldIncident);
            }
            // A fixed id, set after old incidents are deleted, keeps a single incident root.
            myIncident.setId("Incident");
            GenericDAO.getInstance(EntityIncident.class).addOrUpdate(myIncident);

            // The BCP record is saved before the groups that hang under the incident.
            GenericDAO.getInstance(EntityBcp.class).addOrUpdate(myIncident.getBcp());

            for (EntityGroup mGroup : myIncident.getGroups())
            {
                mGroup.setIncident(myIncident);
                GenericDAO.getInstance(EntityGroup.class).addOrUpdate(mGroup);

                for (EntityPlanTemplate mPlanTemplate : mGroup.getPlanTemplate())
                {
                    mPlanTemplate.setGroup(mGroup);

                    // The notification template is saved before the plan template that references
                    // it.
                    GenericDAO.getInstance(EntityNotificationTemplate.class).addOrUpdate(mPlanTemplate.getNotificationTemplate());
                    mPlanTemplate.setNotificationTemplate(mPlanTemplate.getNotificationTemplate());
                    GenericDAO.getInstance(EntityPlanTemplate.class).addOrUpdate(mPlanTemplate);

                    for (EntityForm mForm : mPlanTemplate.getForm())
                    {
                        // Form ids combine the plan template id with the form id.
                        mForm.setdId(mPlanTemplate.getId() + mForm.getId());
                        mForm.setPlanTemplate(mPlanTemplate);
                        GenericDAO.getInstance(EntityForm.class).addOrUpdate(mForm);
                        for (EntityOption mOption : mForm.getOptions())
                        {
                            // Option ids combine the plan template id with the option text, so
                            // options with equal text under one plan template share an id.
                            mOption.setId(mPlanTemplate.getId() + mOption.getTxt());
                            mOption.setForm(mForm);
                            GenericDAO.getInstance(EntityOption.class).addOrUpdate(mOption);
                        }
                    }
                }
            }
            // The incident is saved again once every group, template, form and option has been
            // written.
            GenericDAO.getInstance(EntityIncident.class).addOrUpdate(myIncident);

        }
        catch (Exception e)
        {
           throw new RuntimeException(e);
        }
        Log.d(TAG, "Incident Data Updated");
    }

    public Collection<EntityGroup> getIncidentGroups()
    {
        return GenericDAO.getInstance(EntityGroup.class).queryForAll();
    }


//    -------------------PROFILE -------------------
    public void updateProfile(EntityUser newProfile)
    {
        // Only one profile is kept: every existing user row is deleted before the new one is
        // saved.
        List<EntityUser> oldProfile = GenericDAO.getInstance(EntityUser.class).queryForAll();

        if (oldProfile != null && !oldProfile.isEmpty())
        {
            Log.e(TAG, "Deleting old ones");
            GenericDAO.getInstance(EntityUser.class).delete(oldProfile);
        }

        // The id joins email and org id with a colon, e.g. email "user" and org "5" give "user:5".
        newProfile.setId(newProfile.getEmail() + ":" + newProfile.getOrgId());
        EntityParameters mParam =  newProfile.getParameters();
        newProfile.setParameters(mParam);
        // Parameters are saved before the user that references them.
        GenericDAO.getInstance(EntityParameters.class).addOrUpdate(mParam);

        GenericDAO.getInstance(EntityUser.class).addOrUpdate(newProfile);
        // Roles are saved after the user so each links to a stored user, and the user is then
        // saved once more.
        for (EntityRole mRole :new ArrayList<>(newProfile.getRoles()))
        {
            mRole.setUser(newProfile);
            GenericDAO.getInstance(EntityRole.class).addOrUpdate(mRole);
        }

        GenericDAO.getInstance(EntityUser.class).addOrUpdate(newProfile);
    }
//    ----------Delete Visitor------------------

    public void removeVisitor(EntityGuess entityGuess)
    {
        // Deletes the given visitor row.
        GenericDAO.getInstance(EntityGuess.class).delete(entityGuess);
    }
}
