/*
 * Defines the load machine's states, where each state's transition reads the LoadAction and writes
 * the next state into the LoadMachine. UNCHECKED moves to CACHED when the action is busy and to
 * UNAVAILABLE otherwise. From UNAVAILABLE the result picks UPGRADE_REQUIRED, UNCHECKED or FAILURE.
 * UPGRADE_REQUIRED returns to UNCHECKED when valid. SUCCESS leads to COMPLETE, while FAILURE
 * passes through STOP back to UNAVAILABLE.
 */
package app.muses3

enum class MachineState {

    UNCHECKED {
        override fun transition(machine: LoadMachine, action: LoadMachine.LoadAction) {
            if (action.isBusy) {
                machine.state = CACHED
            } else {
                machine.state = UNAVAILABLE

            }

        }

    },

    UNAVAILABLE {
        override fun transition(machine: LoadMachine, action: LoadMachine.LoadAction) {
            val avaiable = action.result
            // true and false each pick a state; any other value, including null, leads to FAILURE.
            if (avaiable == true) {
                machine.state = UPGRADE_REQUIRED
            }
            else if (avaiable == false){
                machine.state = UNCHECKED
            }
            else {
                machine.state = FAILURE
            }
        }

    },

    CACHED {
        override fun transition(machine: LoadMachine, action: LoadMachine.LoadAction) {
            // CACHED is the only state that calls initialize(), and its Boolean decides between
            // SUCCESS and FAILURE.
            var success = action.initialize()
            if (success) {
                machine.state = SUCCESS
            }
            else {
                machine.state = FAILURE
            }
        }

    },

    UPGRADE_REQUIRED {
        override fun transition(machine: LoadMachine, action: LoadMachine.LoadAction) {
            val copied = action.isValid
            if (copied) {
                machine.state = UNCHECKED
            }
            else {
                machine.state = FAILURE
            }
        }

    },
    SUCCESS {
        override fun transition(machine: LoadMachine, action: LoadMachine.LoadAction) {
            machine.state = COMPLETE
        }

    },
    FAILURE {
        override fun transition(machine: LoadMachine, action: LoadMachine.LoadAction) {
            machine.state = STOP
        }

    },
    STOP {
        override fun transition(machine: LoadMachine, action: LoadMachine.LoadAction) {
            machine.state = UNAVAILABLE
        }

    },
    COMPLETE {
        // No assignment, so the state stays COMPLETE on every further transition.
        override fun transition(machine: LoadMachine, action: LoadMachine.LoadAction) {

        }

    };

    abstract fun transition(machine: LoadMachine, action: LoadMachine.LoadAction)

}
