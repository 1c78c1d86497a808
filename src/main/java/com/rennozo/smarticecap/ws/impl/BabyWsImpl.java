/*
 * Implements the baby profile updates against the Baby service endpoint. Each method packs its
 * arguments into named parameters and passes them, with a SOAP method name, to BaseWs.getWsData,
 * returning the reply as a string. The server matches parameter keys by name, so their exact
 * spelling and case matter.
 */
package com.rennozo.smarticecap.ws.impl;

import com.rennozo.smarticecap.ws.IBabyWs;
import com.rennozo.smarticecap.ws.WSException;

public class BabyWsImpl extends BaseWs implements IBabyWs {

	@Override
	public String upBabyNick(String name, String babyId) throws WSException {
		final String url = "http://api.service.example:8081/Baby.asmx";
		Params params = new Params();
		params.add(new Param("babyID", babyId));
		params.add(new Param("babyName", name));
		return super.getWsData(params, "UpdateBabyName", url);
	}

	@Override
	public String upBabySex(String sex, String babyId) throws WSException {
		final String url = "http://api.service.example:8081/Baby.asmx";
		Params params = new Params();
		params.add(new Param("babyID", babyId));
		params.add(new Param("bSex", sex));
		return super.getWsData(params, "UpdateBabySex", url);
	}

	@Override
	public String upBabyBirthday(String birthday, String babyId)
			throws WSException {
		final String url = "http://api.service.example:8081/Baby.asmx";
		Params params = new Params();
		params.add(new Param("babyID", babyId));
		params.add(new Param("bBirthday", birthday));
		return super.getWsData(params, "UpdateBabyBirthday", url);
	}

	@Override
	public String upBabyImg(String img, String babyId) throws WSException {
		final String url = "http://api.service.example:8081/Baby.asmx";
		Params params = new Params();
		// The photo call names the id strBabyID rather than babyID, and it always sends a fixed
		// ImageType of JPG whatever the caller passes.
		params.add(new Param("strBabyID", babyId));
		params.add(new Param("serializedData", img));
		params.add(new Param("ImageType", "JPG"));
		return super.getWsData(params, "UpdateBabyPhoto", url);
	}

}
