/*
 * Reads equipment_id, equipment_no and scene_num as strings on top of the DpResult fields, using
 * the shared gson instance, and turns malformed JSON into a DpAppException after printing its
 * stack trace.
 */
package net.tordavan.app.fsl.bean;

import com.google.gson.JsonSyntaxException;

import net.tordavan.app.fsl.app.DpAppException;

/**
 * desc 按下场景开关返回的信息
 */
public class SceneBean extends DpResult {

    private String equipment_id;
    private String equipment_no;
    private String scene_num;

    public static SceneBean parse(String jsonResult) throws DpAppException {
        SceneBean data = new SceneBean();
        try {
            data = gson.fromJson(jsonResult, SceneBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw DpAppException.json(e);
        }
        return data;
    }

    public String getEquipment_id() {
        return equipment_id;
    }

    public void setEquipment_id(String equipment_id) {
        this.equipment_id = equipment_id;
    }


    public String getEquipment_no() {
        return equipment_no;
    }

    public void setEquipment_no(String equipment_no) {
        this.equipment_no = equipment_no;
    }

    public String getScene_num() {
        return scene_num;
    }

    public void setScene_num(String scene_num) {
        this.scene_num = scene_num;
    }

    @Override
    public String toString() {
        return "SceneBean{" +
                "equipment_id='" + equipment_id + '\'' +
                ", equipment_no='" + equipment_no + '\'' +
                ", scene_num='" + scene_num + '\'' +
                '}';
    }
}
