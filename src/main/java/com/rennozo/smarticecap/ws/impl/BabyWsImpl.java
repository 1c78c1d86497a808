package com.rennozo.smarticecap.ws.impl;

import com.rennozo.smarticecap.ws.IBabyWs;
import com.rennozo.smarticecap.ws.WSException;

public class BabyWsImpl extends BaseWs implements IBabyWs {

	@Override
	public String upUserNick(String name, String uID) throws WSException {
		final String url = "http://api.service.example:8081/Baby.asmx";
		Params params = new Params();
		params.add(new Param("babyID", uID));
		params.add(new Param("babyName", name));
		return super.getWsData(params, "UpdateBabyName", url);
	}

	@Override
	public String upUserSex(String sex, String uID) throws WSException {
		final String url = "http://api.service.example:8081/Baby.asmx";
		Params params = new Params();
		params.add(new Param("babyID", uID));
		params.add(new Param("bSex", sex));
		return super.getWsData(params, "UpdateBabySex", url);
	}

	@Override
	public String upUserBirthday(String birthday, String uID)
			throws WSException {
		final String url = "http://api.service.example:8081/Baby.asmx";
		Params params = new Params();
		params.add(new Param("babyID", uID));
		params.add(new Param("bBirthday", birthday));
		return super.getWsData(params, "UpdateBabyBirthday", url);
	}

	@Override
	public String upUserImg(String img, String uID) throws WSException {
		final String url = "http://api.service.example:8081/Baby.asmx";
		Params params = new Params();
		params.add(new Param("strBabyID", uID));
		params.add(new Param("serializedData", img));
		params.add(new Param("ImageType", "JPG"));
		return super.getWsData(params, "UpdateBabyPhoto", url);
	}

}
