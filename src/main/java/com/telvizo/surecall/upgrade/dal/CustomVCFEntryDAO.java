/*
 * Lazily created singleton DAO that writes entities into a search index over a transport client.
 * On first use it reads host, port, index and type from `ServerUpgrade.args`. `saveEntity` then
 * turns each entity into JSON and indexes it under that index and type.
 */
package com.telvizo.surecall.upgrade.dal;

import com.telvizo.surecall.upgrade.ServerUpgrade;
import com.telvizo.surecall.upgrade.entity.AbstractGPREntity;
import com.telvizo.surecall.upgrade.util.ElasticSearchUtil;

import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.transport.InetSocketTransportAddress;

public class CustomVCFEntryDAO extends AbstractElasticSearchDAO {

    static CustomVCFEntryDAO customVCFEntryDAO = null;

    private CustomVCFEntryDAO() {
        initialiseValues();
        connect();
    }

    private void initialiseValues() {}

    private void connect() {

        // The client is only built when there are at least eight arguments; otherwise it stays
        // unset and `saveEntity` has no client to use.
        if (ServerUpgrade.args != null && ServerUpgrade.args.length > 7) {
            setHostName(ServerUpgrade.args[0]);
            // A port argument that is not numeric makes `Integer.valueOf` throw
            // `NumberFormatException`, and the singleton is not stored.
            setPortNumber(Integer.valueOf(ServerUpgrade.args[5]));
            setIndex(ServerUpgrade.args[6]);
            setType(ServerUpgrade.args[7]);
            client = new TransportClient().addTransportAddress(new InetSocketTransportAddress(getHostName(), getPortNumber()));
        }
    }

    /**
     * For getting the singleton Instance of CustomVCFEntryDAO type
     */
    public static AbstractGPREntityDao getDAOInstance() {

        if (customVCFEntryDAO == null) {
            customVCFEntryDAO = new CustomVCFEntryDAO();
        }
        return customVCFEntryDAO;
    }

    @Override
    public void saveEntity(AbstractGPREntity gprEntity) {
        // `actionGet` blocks until the index request finishes, so each save is synchronous and a
        // failure surfaces as an exception to the caller.
        getClient().prepareIndex(getIndex(), getType()).setSource(ElasticSearchUtil.createJSONString(gprEntity, null)).execute().actionGet();
    }

}
