/*
 * Forwards every BandMainService call unchanged to its own BandMainDaoImpl, so each service
 * instance owns a separate band list; bands added through one instance cannot be seen through
 * another.
 */
package kr.fentevex.korusmessenger.community.service;

import java.util.List;

import kr.fentevex.korusmessenger.community.vo.BandListVo;

public class BandMainServiceImpl implements BandMainService {
    private BandMainDaoImpl dao = new BandMainDaoImpl();

    @Override
    public int getListCount() {
        return dao.getListCount();
    }

    @Override
    public void addBandListJson(String strJson) {
        dao.addBandListJson(strJson);
    }

    @Override
    public void listClear() {
        dao.listClear();
    }

    @Override
    public BandListVo getListOne(int position) {
        return dao.getListOne(position);
    }

    @Override
    public List<BandListVo> getListAll() {
        return dao.getListAll();
    }
}
