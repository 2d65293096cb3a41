/*
 * Plain bean properties carry the node's address and the index and type that documents go to. The
 * client has no setter, so only a subclass can assign the protected field, and getClient returns
 * null until one does.
 */
package com.telvizo.surecall.upgrade.dal;

import org.elasticsearch.client.Client;

/**
 * Base of the DAOs that write to Elasticsearch: the node's host and transport port, the index and
 * type that documents go to, and the client a subclass connects.
 */
public abstract class AbstractElasticSearchDAO extends AbstractGPREntityDao {

    private String hostName;

    private int portNumber;

    private String index;

    private String type;

    /**
     * MainTest reads this through getClient to search what Main indexed, so the connected client
     * has to stay assigned after saving.
     */
    protected Client client;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Client getClient() {
        return client;
    }

}
