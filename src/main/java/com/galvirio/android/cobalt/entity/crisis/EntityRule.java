/*
 * Stores a rule as one table row. Simple values sit in plain columns, while allout, blockout,
 * ruleout, closeout, planout and position are kept as raw JSON text. Each getter for those six
 * fields parses the text again on every call into an org.json array or object. Participants live
 * in their own table and are reached through a lazy foreign collection that matches each
 * participant's rule reference. Reading JSON goes through Utils.RuleDeserializer, while writing
 * uses the annotated properties in the listed order with nulls dropped. In lists a rule is keyed
 * by dId, labelled and sorted by name, and grouped under the fixed "RULE" header.
 */
package com.galvirio.android.cobalt.entity.crisis;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.Utils;
import com.galvirio.android.cobalt.entity.EntityList;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unknown JSON keys are ignored, and deserialization goes through Utils.RuleDeserializer instead
 * of the default field mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "id", "name", "taskName", "autocondition", "blockin", "allout", "blockout", "ruleout", "closeout", "planout", "position", "responses", "participants", "profiles" })
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(using = Utils.RuleDeserializer.class)
@DatabaseTable
public class EntityRule implements EntityList {
    @JsonProperty("id")
    @DatabaseField
    private Integer id;

    @JsonProperty("name")
    @DatabaseField
    private String name;

    @JsonProperty("taskName")
    @DatabaseField
    private String taskName;

    @JsonProperty("autocondition")
    @DatabaseField
    private String autocondition;

    @JsonProperty("blockin")
    @DatabaseField
    private Integer blockin;

    @JsonProperty("allout")
    @DatabaseField
    private String allout;

    @JsonProperty("blockout")
    @DatabaseField
    private String blockout;

    @JsonProperty("ruleout")
    @DatabaseField
    private String ruleout;

    @JsonProperty("closeout")
    @DatabaseField
    private String closeout;

    @JsonProperty("planout")
    @DatabaseField
    private String planout;

    @JsonProperty("position")
    @DatabaseField
    private String position;

    @JsonProperty("responses")
    @DatabaseField
    private String responses;

    // With eager false, a rule loaded from the database gets a lazy collection, and each iteration
    // queries the participant table. A rule built through the constructor instead holds the list
    // it was given.
    @JsonProperty("participants")
    @ForeignCollectionField(eager = false)
    private Collection<EntityParticipant> participants;

    @JsonIgnore
    @DatabaseField(id = true)
    private String dId;

    // Stored and returned as plain text; unlike the *out fields, it is never parsed.
    @JsonProperty("profiles")
    @DatabaseField
    private String profiles;

    // ORMLite instantiates rows through this no-argument constructor before filling in the
    // columns.
    public EntityRule(){}

    // Assigns every field except dId through the setters, so dId stays null until setdId is
    // called, and getListId throws before then. id and blockin are primitive ints here, so null
    // cannot be passed for them.
    public EntityRule(int id, String itemName, String taskName, String autocondition, int blockin, String allout, String blockout,
                       String ruleout, String closeout, String planout,
                       String position, String responses, List<EntityParticipant> participants,
                      String profiles){
        setId(id);setName(itemName); setTaskName(taskName);
        setAutocondition(autocondition); setBlockin(blockin); setAllout(allout);
        setBlockout(blockout); setRuleout(ruleout); setCloseout(closeout);
        setPlanout(planout);setPosition(position); setResponses(responses);
        setParticipants(participants); setProfiles(profiles);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Gets the id.
     *
     * @return id
     */
    public Integer getId() {
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id
     *            
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Gets the name.
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     *
     * @param name
     *            
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the taskName.
     *
     * @return taskName
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * Sets the taskName.
     *
     * @param taskName
     *            
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * Gets the autocondition.
     *
     * @return autocondition
     */
    public String getAutocondition() {
        return autocondition;
    }

    /**
     * Sets the autocondition.
     *
     * @param autocondition
     *            
     */
    public void setAutocondition(String autocondition) {
        this.autocondition = autocondition;
    }

    public Integer getBlockin() {
        return blockin;
    }

    public void setBlockin(Integer blockin) {
        this.blockin = blockin;
    }

    // Builds a new JSONArray from the stored text on each call, so edits to the returned array are
    // not kept. On malformed text the JSONException is printed and null is returned, which callers
    // must handle.
    public JSONArray getAllout() {
        JSONArray allArray = null;
        try {
            allArray = new JSONArray(allout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allArray;
    }

    // The setter takes serialized text while the getter returns a parsed array. To store a
    // modified array, pass its text, for example setAllout(array.toString()).
    public void setAllout(String allout) {
        this.allout = allout;
    }

    // Parses on every read in the same way as getAllout, returning null when blockout is not a
    // valid JSON array.
    public JSONArray getBlockout() {
        JSONArray blockArray = null;
        try {
            blockArray = new JSONArray(blockout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blockArray;
    }

    public void setBlockout(String blockout) {
        this.blockout = blockout;
    }

    // Parses ruleout fresh on each call; malformed text gives null after the stack trace is
    // printed.
    public JSONArray getRuleout() {
        JSONArray ruleArray = null;
        try {
            ruleArray = new JSONArray(ruleout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ruleArray;
    }

    public void setRuleout(String ruleout) {
        this.ruleout = ruleout;
    }

    // Parses closeout fresh on each call; malformed text gives null after the stack trace is
    // printed.
    public JSONArray getCloseout() {
        JSONArray closeArray = null;
        try {
            closeArray = new JSONArray(closeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return closeArray;
    }

    public void setCloseout(String closeout) {
        this.closeout = closeout;
    }

    // Parses planout fresh on each call; malformed text gives null after the stack trace is
    // printed.
    public JSONArray getPlanout() {
        JSONArray planArray = null;
        try {
            planArray = new JSONArray(planout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return planArray;
    }

    public void setPlanout(String planout) {
        this.planout = planout;
    }

    /**
     * Gets the position.
     *
     * @return position
     */
    public JSONObject getPosition() {
        // The stored text must be a JSON object. Array text such as "[1,2]" fails to parse, and
        // the method returns null.
        JSONObject posObject = null;
        try {
            posObject = new JSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return posObject;
    }

    /**
     * Sets the position.
     *
     * @param position
     *            
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Gets the responses.
     *
     * @return responses
     */
    public String getResponses() {
        return responses;
    }

    /**
     * Sets the responses.
     *
     * @param responses
     *            
     */
    public void setResponses(String responses) {
        this.responses = responses;
    }

    /**
     * Gets the participants.
     *
     * @return participants
     */
    public Collection<EntityParticipant> getParticipants() {
        return participants;
    }

    /**
     * Sets the participants.
     *
     * @param participants
     *            
     */
    public void setParticipants(Collection<EntityParticipant> participants) {
        this.participants = participants;
    }

    public String getProfiles() {
        return profiles;
    }

    public void setProfiles(String profiles) {
        this.profiles = profiles;
    }

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    @Override
    public int getListId() {
        // Unboxes the parsed dId, so "7" gives 7. A null or non-numeric dId throws
        // NumberFormatException.
        return Integer.valueOf(getdId());
    }

    @Override
    public String getListLabel() {
        return getName();
    }

    @Override
    public int getListImage(Context context) {
        return R.drawable.ic_rule2x;
    }

    @Override
    public Comparable getComparableAttribute() {
        // Rules sort by name using case-sensitive String order. A null name throws
        // NullPointerException in compareTo.
        return getName();
    }

    @Override
    public String getListHeader() {
        // The header is the same for every rule, so all rules fall under a single list section.
        return "RULE";
    }

    @Override
    public int compareTo(EntityList another) {
        return getComparableAttribute().compareTo(another.getComparableAttribute());
    }
}
