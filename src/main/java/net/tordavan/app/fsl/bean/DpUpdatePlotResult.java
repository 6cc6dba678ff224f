/*
 * Parses a reply that carries an integer area_id alongside the DpResult fields, using the same
 * gson-then-DpAppException path as the other beans; area_id stays 0 when the reply omits it.
 */
package net.tordavan.app.fsl.bean;

import com.google.gson.JsonSyntaxException;

import net.tordavan.app.fsl.app.DpAppException;

public class DpUpdatePlotResult extends DpResult {

	int area_id;

	public static DpUpdatePlotResult parse(String jsonResult) throws DpAppException {
		DpUpdatePlotResult data = new DpUpdatePlotResult();
		try {
			data = gson.fromJson(jsonResult, DpUpdatePlotResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw DpAppException.json(e);
		}
		return data;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}


}
