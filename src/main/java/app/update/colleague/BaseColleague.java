/*
 * Holds the UpdateManager host through which each update colleague subclass calls back.
 */
package app.update.colleague;

import update.mediator.UpdateManager;

public abstract class BaseColleague {

    UpdateManager host;

    public BaseColleague(UpdateManager host) {
        this.host = host;
    }

    public UpdateManager getHost() {
        return host;
    }

}
