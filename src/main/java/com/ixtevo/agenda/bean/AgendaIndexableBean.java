/*
 * Wraps a list of AgendaIndexableDTO values as the plugin's indexable payload.
 */
package com.ixtevo.agenda.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kportal.extension.module.bean.PluginIndexableBean;

import java.util.List;

public class AgendaIndexableBean extends PluginIndexableBean {

    /**
     * Jackson reads and writes this list under the JSON key "evenement" instead of the field name
     * agendaDTOList.
     */
    @JsonProperty(value = "evenement")
    private List<AgendaIndexableDTO> agendaDTOList;

    public List<AgendaIndexableDTO> getAgendaDTOList() {
        return agendaDTOList;
    }

    public void setAgendaDTOList(final List<AgendaIndexableDTO> agendaDTOList) {
        this.agendaDTOList = agendaDTOList;
    }

}
