/*
 * Interprets a compiled script by walking parallel opcode and instruction arrays with a program
 * counter. Each opcode is sent to the action handler or the form dialog, or handled here as
 * control flow: If/Else/ElseIf/EndIf, a handler-driven loop (70/71), While/WhileEnd, and the leave
 * and continue opcodes 72 and 73. Open blocks are ScriptState frames on a StateStack, and the
 * frame being worked on sits in a StateHolder. The constructor wires the variable store and the
 * error, record-count and popup results before execute is called. A failure or abort opcode sets a
 * flag that unwinds the open frames and stops every remaining instruction from being dispatched.
 */
package com.milerel.kclientlibv40;

import android.os.Handler;

/**
 * One runner serves one run: pc, finished, the frame stack and the abort flags are never reset, so
 * a second execute call finds pc at the end and dispatches no instruction again.
 */
public class ScriptRunner {
    /**
     * Receives most opcodes; it also evaluates If, ElseIf and While conditions and drives the
     * opcode-70 loop through initLoop, loopContinues and endLoop.
     */
    ActionHandler handler;
    /**
     * Its closing flag is checked before every instruction and its refreshPending flag once the
     * script ends; its projectName seeds a fresh variable store, and its id and name are compared
     * after an action returns 10.
     */
    CMyFormDlg dialog;
    /**
     * Passed to CUtil.runOnUiThread for the UI-thread passes of manual mode and for the final
     * dialog refresh.
     */
    Handler uiHandler;
    /**
     * Number of instructions actually interpreted; the main loop and every forward scan stop at
     * this value, not at the arrays' lengths.
     */
    int instructionCount;
    /**
     * Parallel to opcodes: opcodes[pc] selects the case, instructions[pc] is the argument passed
     * on, and block instructions read their condition text and type from it.
     */
    Instruction[] instructions;
    /**
     * The block scans read the opcodes after pc, so block openers and closers must pair up; an
     * unmatched opener makes its scan run on to instructionCount.
     */
    int[] opcodes;
    /**
     * Passed unchanged to executeCommand, executeWithId and a few dialog operations.
     */
    int flags;
    int filter;
    /**
     * When indexMap is present, an instruction runs only if indexMap[pc] equals filter; with
     * indexMap {0, 1, 0} and filter 0, instructions 0 and 2 run and 1 is stepped over. The block
     * scans ignore the map and look at every opcode.
     */
    int[] indexMap;
    /**
     * Given to every instruction just before it is dispatched and passed to every condition and
     * loop check.
     */
    TempVars vars;
    /**
     * The error, record-count and popup results are either the process-wide ones in
     * CDadosCarregados or fresh per-run ones chosen by the constructor; the same objects are also
     * stored in vars.
     */
    ErrorState errorState;
    IntResult recordCount;
    IntResult popup;
    /**
     * Passed only to opcode 491.
     */
    ExecutionContext context;
    /**
     * One ScriptState frame per If, While or opcode-70 loop that has been entered and not yet
     * closed; kind 1 marks If, 2 While and 3 the handler-driven loop.
     */
    StateStack stack = new StateStack();
    /**
     * The code reads the frame it works on from state.current after each pop, peek or getAt, and
     * relies on it staying null once the stack is empty.
     */
    StateHolder state = new StateHolder(null);
    /**
     * True only for manual runs; volatile because both the UI-thread pass and the calling-thread
     * pass read it.
     */
    volatile boolean paused;
    /**
     * Set only when runSteps walks past the last instruction; volatile so the manual loop in
     * execute sees a value written by the UI-thread pass.
     */
    volatile boolean finished = false;
    /**
     * Shared by both passes of manual mode, so each pass resumes where the other stopped.
     */
    int pc = 0;
    /**
     * Returned by execute: 0 if no instruction passed the filter, 1 once any did, and -1 if
     * errorOccurred was set.
     */
    int resultCode = 0;
    boolean inIfBlock = false;
    /**
     * True means the current If or ElseIf branch is to be skipped, not that its condition held.
     */
    boolean conditionResult = false;
    boolean waiting = false;
    /**
     * True when the While being entered is false on its first test; copied into the frame as
     * loopSkipped.
     */
    boolean skipLoop = false;
    /**
     * Set when initLoop rejects a loop, so the matching loop end skips its updateErrorState call
     * once.
     */
    boolean skipNext = false;
    /**
     * Once set, no later instruction is dispatched, and the first iteration after it unwinds every
     * open frame.
     */
    boolean aborting = false;
    /**
     * Turns the final resultCode into -1; every place that sets it also sets aborting, and case 77
     * copies it into aborting.
     */
    boolean errorOccurred = false;
    /**
     * Scratch state for the stack search done by opcodes 72 and 73.
     */
    int lastIndex = 0;
    boolean found = false;
    boolean hasIndexMap = false;
    /**
     * Depth counter reused by every forward scan; each scan resets it to 0 before starting.
     */
    int nestingDepth = 0;
    /**
     * Result of the last opcode-1 action, read by the checks that follow the call.
     */
    int lastResult;

    String getText(Instruction instr) {
        return instr.text;
    }

    int getType(Instruction instr) {
        return instr.type;
    }

    /**
     * Builds a runner over the first instructionCount entries. When vars is null it creates and
     * fills a fresh TempVars, otherwise it uses the given one. In both cases it then points the
     * store's error, record-count and popup fields at the objects chosen below, replacing what a
     * given store held.
     */
    public ScriptRunner(ActionHandler handler, CMyFormDlg dialog, Handler uiHandler, int instructionCount, Instruction[] instructions, int[] opcodes, int flags, int filter, int[] indexMap, final TempVars vars, ExecutionContext context) {
        this.handler = handler;
        this.dialog = dialog;
        this.uiHandler = uiHandler;
        this.instructionCount = instructionCount;
        this.instructions = instructions;
        this.opcodes = opcodes;
        this.flags = flags;
        this.filter = filter;
        this.indexMap = indexMap;

        if (vars != null) {
            this.vars = vars;
        } else {
            this.vars = new TempVars();
            // Left empty here and filled once the error-state choice below has been made.
            this.vars.errorState = null;
            this.vars.recordCount = null;
            this.vars.popup = null;
            // The dialog's project name becomes the sub-project prefix of a fresh store and also
            // selects which project variables are loaded.
            this.vars.subProjectPrefix = this.dialog.projectName;

            // Load the project variables of the dialog's project
            final ProjectVariables projVarsHolder = new ProjectVariables(null);
            final StringVariables stringVarsHolder = new StringVariables(null);
            // The two holders act as out parameters: their value fields are read back after the
            // call and copied into the store.
            CDadosCarregados.loadProjectVariables(this.dialog.projectName, projVarsHolder, stringVarsHolder);
            this.vars.variaveisProject = projVarsHolder.value;
            this.vars.variaveisStringProject = stringVarsHolder.value;

            // Reset the local variables
            for (int var = 0; var < 100; ++var) {
                // Exactly 100 slots are reset, so both arrays must hold at least 100 entries; each
                // slot starts as an empty string with its m_variaveisString entry set to true.
                this.vars.m_variaveis[var] = "";
                this.vars.m_variaveisString[var] = true;
            }
        }

        // Start from the process-wide objects held in CDadosCarregados.
        this.errorState = CDadosCarregados.errorState;
        this.recordCount = CDadosCarregados.recordCount;
        this.popup = CDadosCarregados.popup;

        // Without shared state the run gets its own zeroed error state and counters, so what it
        // records never reaches the shared objects.
        if (!CDadosCarregados.useSharedState) {
            this.errorState = new ErrorState();
            this.errorState.level = 0;
            this.errorState.code = 0;
            this.errorState.message = "";
            this.errorState.detail = "";
            this.recordCount = new IntResult(0);
            this.popup = new IntResult(0);
        }

        // Done for a given store too, so the instructions and this runner always see the same
        // error state and counters.
        this.vars.errorState = this.errorState;
        this.vars.recordCount = this.recordCount;
        this.vars.popup = this.popup;

        this.context = context;

        // Computed once; the index map is never read when it is null.
        this.hasIndexMap = this.indexMap != null;
    }

    /**
     * Runs the script and returns resultCode. With isManual false everything runs in one pass on
     * the calling thread. With isManual true each round first runs a UI-thread pass, which stops
     * at the first guarded instruction without advancing pc. A stepping pass on this thread then
     * runs just that instruction and advances pc.
     */
    public int execute(boolean isManual) {
        // Set before any pass starts, since every guard inside runSteps reads it.
        paused = isManual;

        if (isManual) {
            // Non-blocking instructions run on the UI thread; each blocking one runs here, one at a time
            while (true) {
                // A closing dialog ends the manual loop with whatever resultCode was last set;
                // finished stays false.
                if (this.dialog.closing) {
                    return resultCode;
                }

                // UI-thread pass: runs ahead to the end of the script or to the next guarded
                // instruction, dispatching unguarded ones on the UI thread.
                CUtil.runOnUiThread(true, this.uiHandler, new Task() {
                    @Override
                    public void run() {
                        runSteps(false);
                    }
                });
                // Only a pass that walks past the end sets finished. If the last instruction is
                // guarded, the stepping pass runs it and moves pc to instructionCount, and the
                // next UI pass finds nothing left, does the final work and sets finished.
                if (finished) {
                    break;
                }
                // Runs on this thread the single guarded instruction the UI pass stopped at.
                runSteps(true);
            }
        }
        else {
            // Non-manual: paused is false, so no guard returns early and no stepping branch is
            // taken.
            runSteps(false);
        }

        return resultCode;
    }

    /**
     * Interprets from pc until the end of the script, a closing dialog, or a guarded instruction.
     * With stepping false, a guarded instruction returns at once, leaving pc on it. With stepping
     * true, a guarded instruction runs, advances pc itself and returns, because the return skips
     * the ++pc at the bottom of the loop. Only a run past the end reaches the refresh, the -1
     * mapping and finished.
     */
    void runSteps(boolean stepping) {
        while (pc < instructionCount) {
            // Checked before each instruction, so closing the dialog stops the run between
            // instructions without setting finished.
            if (this.dialog.closing)
                return;

            // Instructions outside the filter are passed over without dispatch and without
            // touching resultCode.
            if (hasIndexMap && this.indexMap[pc] != filter) {
                ++pc;
                continue;
            }

            // Every instruction that passes the filter sets 1, even one passed over during an
            // abort; -1 replaces it at the end only if errorOccurred.
            resultCode = 1;

            // First iteration after an abort: unwind every open frame, innermost first, and
            // dispatch nothing. With aborting set and no frame open, neither branch below runs, so
            // the remaining instructions are only counted through to the end.
            if (aborting && state.current != null) {
                while (state.current != null) {
                    // The frame kind only decides whether endLoop is called first; every branch
                    // pops the frame.
                    switch (state.current.kind) {
                        case 1:
                            stack.pop(state);
                            state.current = null;

                            // The unwinding relies on peek making the next frame current; once the
                            // stack is empty state.current stays null and the while ends.
                            if (!stack.isEmpty())
                                stack.peek(state);
                            break;

                        case 2:
                            stack.pop(state);
                            state.current = null;

                            if (!stack.isEmpty())
                                stack.peek(state);
                            break;

                        case 3:
                            // Gives an open loop the same endLoop call it gets when it ends
                            // normally at its loop end.
                            handler.endLoop(state.current);
                            stack.pop(state);
                            state.current = null;

                            if (!stack.isEmpty())
                                stack.peek(state);
                            break;

                        default:
                            stack.pop(state);
                            state.current = null;

                            if (!stack.isEmpty())
                                stack.peek(state);
                            break;
                    }
                }
            }
            else if (!aborting) {
                // Each dispatched instruction is handed the run's store first, so the handler and
                // dialog reach the same variables through it.
                instructions[pc].vars = vars;

                // Values with no case, and 0, 227, 546 and 547, do nothing but let pc advance.
                switch (opcodes[pc]) {
                    case 0:
                        break;

                    case 1:
                        // The guard used by many cases: on a paused UI-thread pass, return with pc
                        // still here so the stepping pass on the calling thread runs this
                        // instruction. In that pass the instruction runs, advances pc and returns
                        // at once.
                        if (paused && !stepping)
                            return;

                        // The action is bracketed by beginAction and endAction, and its int result
                        // decides what follows.
                        handler.beginAction();
                        lastResult = handler.executeAction(instructions[pc]);
                        handler.endAction();

                        // Result 10 aborts only when the loaded project no longer matches this
                        // dialog's id and name; if both still match, the script goes on.
                        if (lastResult == 10) {
                            // Abort when the action switched to another project
                            if (CUtil.StringToInt(CDadosCarregados.currentProjectId) != this.dialog.projectId
                                    || !CDadosCarregados.currentProjectName.equals(this.dialog.projectName)) {
                                errorOccurred = true;
                                aborting = true;
                            }
                        }
                        else if (lastResult == 5 || lastResult == 6 || lastResult == 7 || lastResult == 8 || lastResult == 9) {
                            // Results 5 to 9 abort the run and are reported with a blank
                            // Instruction of type 0, empty text and no store, not with the current
                            // one.
                            errorOccurred = true;
                            aborting = true;

                            Instruction instr = new Instruction();
                            instr.type = 0;
                            instr.text = "";
                            instr.vars = null;

                            handler.reportError(lastResult, instr);
                        }

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 2:
                        // Only the instruction's type is passed. The call is unguarded, so in
                        // manual mode it runs within the UI-thread pass.
                        dialog.executeOp2(getType(instructions[pc]));
                        break;

                    case 3:
                        if (paused && !stepping)
                            return;

                        // Opcodes 3, 4 and 5 follow the guard, so in manual mode they run on the
                        // calling thread, one per round.
                        handler.executeOp3(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 4:
                        if (paused && !stepping)
                            return;

                        handler.executeOp4(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 5:
                        if (paused && !stepping)
                            return;

                        handler.executeOp5(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 6:
                        // Dialog operations 6 to 15 are unguarded and run on whichever pass
                        // reaches them, in manual mode the UI-thread pass.
                        dialog.executeOp6(instructions[pc]);
                        break;

                    case 7:
                        dialog.executeOp7(instructions[pc]);
                        break;

                    case 8:
                        dialog.executeOp8(instructions[pc]);
                        break;

                    case 9:
                        dialog.executeOp9(instructions[pc]);
                        break;

                    case 10:
                        dialog.executeOp10(instructions[pc]);
                        break;

                    case 11:
                        dialog.executeOp11(instructions[pc]);
                        break;

                    case 12:
                        dialog.executeOp12(instructions[pc]);
                        break;

                    case 13:
                        dialog.executeOp13(instructions[pc]);
                        break;

                    case 14:
                        dialog.executeOp14(instructions[pc]);
                        break;

                    case 15:
                        dialog.executeOp15(instructions[pc]);
                        break;

                    case 16:
                        if (paused && !stepping)
                            return;

                        // The abort flags are set before the report, so the next iteration unwinds
                        // the frames after this instruction completes.
                        errorOccurred = true;
                        aborting = true;

                        // Unlike results 5 to 9 of opcode 1, this report passes a fixed code 5
                        // with the current instruction.
                        handler.reportError(5, instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 17:
                        if (paused && !stepping)
                            return;

                        // Opcode 17 aborts with an error whatever executeOp17 does.
                        errorOccurred = true;
                        aborting = true;

                        handler.executeOp17(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 20:
                        // Opcodes 20 and 22 are unguarded handler calls.
                        handler.executeOp20(instructions[pc]);
                        break;

                    case 21:
                        if (paused && !stepping)
                            return;

                        handler.executeOp21(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 22:
                        handler.executeOp22(instructions[pc]);
                        break;

                    case 23:
                        if (paused && !stepping)
                            return;

                        errorOccurred = true;
                        aborting = true;

                        // Opcode 23 aborts the same way, with true as its first argument.
                        handler.executeOp23(true, instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 24:
                        if (paused && !stepping)
                            return;

                        handler.executeOp24(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    // Else
                    case 25:
                        // Else flips the If frame's skipping flag. If the If branch ran, the flag
                        // becomes true and the Else body is skipped; if the If branch was skipped,
                        // the Else body runs. Else pushes no frame of its own, so the If frame
                        // must be current here.
                        state.current.skipping = !state.current.skipping;

                        if (state.current.skipping) {
                            // Skip to the matching EndIf, counting only If openers and EndIf
                            // closers, so nested Else and ElseIf lines are passed over. The scan
                            // stops one before the EndIf so the bottom ++pc lands on it and the
                            // EndIf pops the frame.
                            nestingDepth = 0;
                            do {
                                ++pc;

                                if (pc == instructionCount)
                                    break;

                                if (opcodes[pc] == 31 || opcodes[pc] == 368) {
                                    ++nestingDepth;
                                }
                                else if (opcodes[pc] == 32 || opcodes[pc] == 369) {
                                    if (nestingDepth == 0) {
                                        // Found the matching EndIf -- leave it in place
                                        --pc;
                                        break;
                                    }

                                    --nestingDepth;
                                }
                            } while (true);
                        }
                        break;

                    case 26:
                        if (paused && !stepping)
                            return;

                        // Opcodes 26 to 29 are guarded and, like opcode 2, pass only the
                        // instruction's type.
                        handler.executeOp26(getType(instructions[pc]));

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 27:
                        if (paused && !stepping)
                            return;

                        handler.executeOp27(getType(instructions[pc]));

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 28:
                        if (paused && !stepping)
                            return;

                        handler.executeOp28(getType(instructions[pc]));

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 29:
                        if (paused && !stepping)
                            return;

                        handler.executeOp29(getType(instructions[pc]));

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 30:
                        if (paused && !stepping)
                            return;

                        handler.executeOp30(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    // Start of If-block
                    case 31:
                    case 368:
                        // On a paused UI pass, only an If whose text contains YESNO in any letter
                        // case waits for the stepping pass; other Ifs are evaluated on the UI
                        // thread.
                        if (paused && !stepping && getText(instructions[pc]).toUpperCase().indexOf("YESNO") >= 0)
                            return;

                        inIfBlock = true;

                        // Opcode 368 skips its body when errorState.code is 0 and enters it
                        // otherwise. Opcode 31 skips when evaluateCondition returns false, so
                        // conditionResult means skip.
                        if (opcodes[pc] == 368) {
                            this.conditionResult = this.errorState.code == 0;
                        }
                        else {
                            this.conditionResult = !handler.evaluateCondition(getText(instructions[pc]), vars);
                        }

                        // Each If pushes a kind 1 frame whose skip flag a later Else or ElseIf
                        // toggles and whose EndIf pops it.
                        state.current = new ScriptState();
                        state.current.kind = 1;
                        state.current.typeParam = getType(instructions[pc]);
                        state.current.skipping = this.conditionResult;
                        state.current.condition = getText(instructions[pc]);
                        stack.push(state.current);

                        if (this.conditionResult) {
                            // Skip to the next branch at this level. Example, with a false If at
                            // pc 0 and opcodes 31, 31, 32, 25: pc 1 raises the depth to 1, pc 2
                            // lowers it to 0, and pc 3 is an Else at depth 0, so pc goes back to 2
                            // and the bottom ++pc lands on the Else.
                            nestingDepth = 0;

                            do {
                                ++pc;

                                if (pc == instructionCount)
                                    break;

                                if (opcodes[pc] == 31 || opcodes[pc] == 368) {
                                    ++nestingDepth;
                                }
                                else if (opcodes[pc] == 25) {
                                    if (nestingDepth == 0) {
                                        // Found the matching Else -- leave it in place
                                        --pc;
                                        break;
                                    }

                                    // An Else at a deeper level belongs to a nested If; continue
                                    // returns to the top of the do-while with the depth unchanged.
                                    continue;
                                }
                                else if (opcodes[pc] == 235) {
                                    if (nestingDepth == 0) {
                                        // Found the matching ElseIf -- leave it in place
                                        --pc;
                                        break;
                                    }

                                    // The same holds for an ElseIf inside a nested If.
                                    continue;
                                }
                                else if (opcodes[pc] == 32 || opcodes[pc] == 369) {
                                    if (nestingDepth == 0) {
                                        // Found the matching EndIf -- leave it in place
                                        --pc;
                                        break;
                                    }

                                    --nestingDepth;
                                }
                            } while (true);
                        }

                        // Only an If with YESNO in its text reaches here in a stepping pass, since
                        // other Ifs never stop the UI pass.
                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    // EndIf
                    case 32:
                    case 369:
                        // Closes the innermost frame, which must be the matching If's, and makes
                        // the enclosing frame current if there is one.
                        inIfBlock = false;

                        stack.pop(state);
                        state.current = null;

                        if (!stack.isEmpty())
                            stack.peek(state);
                        break;

                    case 33:
                    case 46:
                    case 371:
                        // Three opcodes share one handler entry and receive the run's flags.
                        handler.executeCommand(instructions[pc], this.flags);
                        break;

                    case 34:
                        dialog.executeOp34(instructions[pc], this.flags);
                        break;

                    case 35:
                        if (paused && !stepping)
                            return;

                        // Opcode 35 is a guarded handler call.
                        handler.executeOp35(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 36:
                        handler.executeOp36(instructions[pc]);
                        break;

                    case 38:
                        // Opcode 38 stops the run without setting errorOccurred, so the run still
                        // ends with resultCode 1.
                        aborting = true;
                        break;

                    case 39:
                        if (paused && !stepping)
                            return;

                        // Guarded dialog operation; like the other guarded ones it runs on the
                        // calling thread in manual mode.
                        dialog.executeOp39(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 40:
                        handler.executeOp40(instructions[pc]);
                        break;

                    case 41:
                        handler.executeOp41(instructions[pc]);
                        break;

                    case 42:
                        handler.executeOp42(instructions[pc]);
                        break;

                    case 43:
                        if (paused && !stepping)
                            return;

                        handler.executeOp43(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 44:
                        dialog.executeOp44(instructions[pc]);
                        break;

                    case 45:
                        if (paused && !stepping)
                            return;

                        handler.executeOp45(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 47:
                        if (paused && !stepping)
                            return;

                        // The dialog's project id is passed as a string with -1 and the flags; a
                        // -1 return aborts with an error.
                        if (handler.executeWithId(instructions[pc], CUtil.intToString(this.dialog.projectId), -1, flags) == -1) {
                            errorOccurred = true;
                            aborting = true;
                        }

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 48:
                        if (paused && !stepping)
                            return;

                        // Opcode 48 is a guarded dialog operation.
                        dialog.executeOp48(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 49:
                        // Opcodes 49 to 56 and 58 to 61 are unguarded handler calls.
                        handler.executeOp49(instructions[pc]);
                        break;

                    case 50:
                        handler.executeOp50(instructions[pc]);
                        break;

                    case 51:
                        handler.executeOp51(instructions[pc]);
                        break;

                    case 52:
                        handler.executeOp52(instructions[pc]);
                        break;

                    case 53:
                        handler.executeOp53(instructions[pc]);
                        break;

                    case 54:
                        handler.executeOp54(instructions[pc]);
                        break;

                    case 55:
                        handler.executeOp55(instructions[pc]);
                        break;

                    case 56:
                        handler.executeOp56(instructions[pc]);
                        break;

                    case 57:
                        if (paused && !stepping)
                            return;

                        handler.executeOp57(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 58:
                        handler.executeOp58(instructions[pc]);
                        break;

                    case 59:
                        handler.executeOp59(instructions[pc]);
                        break;

                    case 60:
                        handler.executeOp60(instructions[pc]);
                        break;

                    case 61:
                        handler.executeOp61(instructions[pc]);
                        break;

                    // Start of loop block
                    case 70:
                        // Opcode 70 opens a handler-driven loop: its kind 3 frame records text,
                        // type and startPc so the loop end can jump back. The jump lands after
                        // startPc, so this opener and its push run once per entry into the loop,
                        // not on every pass.
                        state.current = new ScriptState();
                        state.current.kind = 3;
                        state.current.typeParam = getType(instructions[pc]);
                        state.current.expression = getText(instructions[pc]);
                        state.current.startPc = pc;
                        stack.push(state.current);
                        // Cleared on entry; only a rejected initLoop below sets it again.
                        skipNext = false;

                        // Both initLoop returning true with loopContinues false and initLoop
                        // returning false skip the body; only the second marks skipNext. In both
                        // cases pc stops one before the loop end, so that instruction still runs
                        // and decides, through loopContinues, whether to go round or to end the
                        // loop.
                        if (handler.initLoop(instructions[pc], state.current)) {
                            if (!handler.loopContinues(state.current, vars)) {
                                nestingDepth = 0;

                                do {
                                    ++pc;

                                    if (pc == instructionCount)
                                        break;

                                    // Only opcodes 70 and 71 count for nesting; If and While lines
                                    // inside the body are passed over.
                                    if (opcodes[pc] == 70) {
                                        ++nestingDepth;
                                    }
                                    else if (opcodes[pc] == 71) {
                                        if (nestingDepth == 0) {
                                            // Found the matching loop end -- leave it in place
                                            --pc;
                                            break;
                                        }

                                        --nestingDepth;
                                    }
                                } while (true);
                            }
                        }
                        else {
                            nestingDepth = 0;
                            skipNext = true;

                            do {
                                ++pc;

                                if (pc == instructionCount)
                                    break;

                                if (opcodes[pc] == 70) {
                                    ++nestingDepth;
                                }
                                else if (opcodes[pc] == 71) {
                                    if (nestingDepth == 0) {
                                        // Found the matching loop end -- leave it in place
                                        --pc;
                                        break;
                                    }

                                    --nestingDepth;
                                }
                            } while (true);
                        }

                        break;

                    // End of loop block
                    case 71:
                        // The loop end calls updateErrorState with this run's error state each
                        // time it runs, except the first time after initLoop rejected the loop,
                        // when it only clears skipNext.
                        if (!skipNext)
                            CDadosCarregados.updateErrorState(this.errorState);
                        else
                            skipNext = false;

                        // Make the innermost frame current before testing it; it must be the
                        // loop's own kind 3 frame.
                        if (!stack.isEmpty())
                            stack.peek(state);

                        // Going round sets pc to startPc, and the bottom ++pc moves to the first
                        // body instruction; a loop opened at pc 4 and ending at pc 9 resumes at pc
                        // 5.
                        if (handler.loopContinues(state.current, vars)) {
                            pc = state.current.startPc;
                        }
                        else {
                            // Leaving calls endLoop, pops the loop's frame and makes the enclosing
                            // frame current.
                            handler.endLoop(state.current);
                            stack.pop(state);
                            state.current = null;

                            if (!stack.isEmpty())
                                stack.peek(state);
                        }
                        break;

                    // Leave the innermost loop
                    case 72:
                        // The stack is searched from index 0 up to topIndex for any While or loop
                        // frame (kind 2 or above). If one exists, If frames are popped off the top
                        // until a While or loop frame is current.
                        if (!stack.isEmpty()) {
                            lastIndex = -1;
                            found = false;

                            // getAt loads each frame into state in turn; lastIndex starts at -1 so
                            // the first frame read is at index 0.
                            while (this.lastIndex != stack.topIndex) {
                                stack.getAt(state, ++this.lastIndex);

                                if (state.current.kind >= 2) {
                                    found = true;
                                    break;
                                }
                            }

                            if (found) {
                                // Pops only If frames; it relies on peek making the top frame
                                // current on each round.
                                do {
                                    stack.peek(state);

                                    if (state.current.kind >= 2)
                                        break;

                                    if (state.current.kind == 1) {
                                        stack.pop(state);
                                        state.current = null;
                                    }
                                } while (true);
                            }

                            // A kind 1 frame falls through to the default branch, leaving pc and
                            // the stack as they are.
                            switch (state.current.kind) {
                                case 2:
                                    // While: scan to the matching WhileEnd and stop on it, so the
                                    // bottom ++pc moves past it and its condition is not tested
                                    // again; the frame is popped here instead.
                                    nestingDepth = 0;
                                    do {
                                        ++pc;

                                        if (pc == instructionCount)
                                            break;

                                        if (opcodes[pc] == 75) {
                                            ++nestingDepth;
                                        }
                                        else if (opcodes[pc] == 76) {
                                            if (nestingDepth == 0) {
                                                // Found the matching WhileEnd -- step past it
                                                break;
                                            }

                                            --nestingDepth;
                                        }
                                    } while (true);

                                    stack.pop(state);
                                    state.current = null;

                                    if (!stack.isEmpty())
                                        stack.peek(state);
                                    break;

                                case 3:
                                    // Loop: the same scan over 70 and 71. At the matching end,
                                    // endLoop and updateErrorState are called, the two calls a
                                    // normal loop end makes, and pc is left on it so it is stepped
                                    // over.
                                    nestingDepth = 0;
                                    do {
                                        ++pc;

                                        if (pc == instructionCount)
                                            break;

                                        if (opcodes[pc] == 70) {
                                            ++nestingDepth;
                                        }
                                        else if (opcodes[pc] == 71) {
                                            if (nestingDepth == 0) {
                                                // Found the matching loop end -- step past it
                                                handler.endLoop(state.current);
                                                CDadosCarregados.updateErrorState(this.errorState);
                                                break;
                                            }

                                            --nestingDepth;
                                        }
                                    } while (true);

                                    stack.pop(state);
                                    state.current = null;

                                    if (!stack.isEmpty())
                                        stack.peek(state);
                                    break;

                                default:
                                    break;
                            }
                        }
                        break;

                    // Go to the end of the innermost loop
                    case 73:
                        // Opcode 73 finds the While or loop frame and pops the If frames above it
                        // as opcode 72 does, but keeps that frame open.
                        if (!stack.isEmpty()) {
                            lastIndex = -1;
                            found = false;

                            while (this.lastIndex != stack.topIndex) {
                                stack.getAt(state, ++this.lastIndex);

                                if (state.current.kind >= 2) {
                                    found = true;
                                    break;
                                }
                            }

                            if (found) {
                                do {
                                    stack.peek(state);

                                    if (state.current.kind >= 2)
                                        break;

                                    if (state.current.kind == 1) {
                                        stack.pop(state);
                                        state.current = null;
                                    }
                                } while (true);
                            }

                            switch (state.current.kind) {
                                case 2:
                                    // Stop one before the WhileEnd so it runs next, tests the
                                    // condition again and either jumps back or ends the loop; the
                                    // rest of the current pass is skipped.
                                    nestingDepth = 0;
                                    do {
                                        ++pc;

                                        if (pc == instructionCount)
                                            break;

                                        if (opcodes[pc] == 75) {
                                            ++nestingDepth;
                                        }
                                        else if (opcodes[pc] == 76) {
                                            if (nestingDepth == 0) {
                                                // Found the matching WhileEnd -- leave it in place
                                                --pc;
                                                break;
                                            }

                                            --nestingDepth;
                                        }
                                    } while (true);
                                    break;

                                case 3:
                                    // Same for a loop: its end runs next, and loopContinues
                                    // decides whether to go round.
                                    nestingDepth = 0;
                                    do {
                                        ++pc;

                                        if (pc == instructionCount)
                                            break;

                                        if (opcodes[pc] == 70) {
                                            ++nestingDepth;
                                        }
                                        else if (opcodes[pc] == 71) {
                                            if (nestingDepth == 0) {
                                                // Found the matching loop end -- leave it in place
                                                --pc;
                                                break;
                                            }

                                            --nestingDepth;
                                        }
                                    } while (true);
                                    break;

                                default:
                                    break;
                            }
                        }
                        break;

                    case 74:
                        // Opcode 74 stops the run with an error and makes no call.
                        errorOccurred = true;
                        aborting = true;
                        break;

                    // While
                    case 75:
                        // Like an If, a While waits for the stepping pass only when its text
                        // contains YESNO.
                        if (paused && !stepping && getText(instructions[pc]).toUpperCase().indexOf("YESNO") >= 0)
                            return;

                        waiting = true;
                        // skipLoop is true when the condition is false on entry; the frame keeps
                        // it as loopSkipped so the WhileEnd ends the loop without testing again.
                        skipLoop = !handler.evaluateCondition(getText(instructions[pc]), vars);

                        state.current = new ScriptState();
                        state.current.kind = 2;
                        state.current.typeParam = getType(instructions[pc]);
                        state.current.loopSkipped = skipLoop;
                        state.current.condition = getText(instructions[pc]);
                        // startPc lets the WhileEnd read this condition text again and jump back
                        // here.
                        state.current.startPc = pc;
                        stack.push(state.current);

                        if (skipLoop) {
                            // Skip to the matching WhileEnd, counting only While and WhileEnd, and
                            // stop one before it so the WhileEnd pops the frame.
                            nestingDepth = 0;
                            do {
                                ++pc;

                                if (pc == instructionCount)
                                    break;

                                if (opcodes[pc] == 75) {
                                    ++nestingDepth;
                                }
                                else if (opcodes[pc] == 76) {
                                    if (nestingDepth == 0) {
                                        // Found the matching WhileEnd -- leave it in place
                                        --pc;
                                        break;
                                    }

                                    --nestingDepth;
                                }
                            } while (true);
                        }

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    // WhileEnd
                    case 76:
                        // The guard reads the text of the While at startPc, since the WhileEnd
                        // repeats that condition; the current frame must be that While's.
                        if (paused && !stepping && getText(instructions[this.state.current.startPc]).toUpperCase().indexOf("YESNO") >= 0)
                            return;

                        // The loop goes round only if it was entered and its condition still
                        // holds; a skipped loop falls through to the exit.
                        if (!this.state.current.loopSkipped
                                && handler.evaluateCondition(getText(instructions[this.state.current.startPc]), vars)
                                && (!this.state.current.loopSkipped || aborting)) {
                            // Back to the While's own index: the bottom ++pc, or the one in the
                            // stepping branch, moves to the first body instruction, so the While
                            // is not run again and no second frame is pushed. A While at pc 2 with
                            // its WhileEnd at pc 7 resumes at pc 3.
                            pc = this.state.current.startPc;

                            if (stepping) {
                                ++pc;
                                return;
                            }
                            break;
                        }

                        // Exit: drop the While frame and make the enclosing one current.
                        waiting = false;

                        stack.pop(state);
                        state.current = null;

                        if (!stack.isEmpty())
                            stack.peek(state);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 77:
                        if (paused && !stepping)
                            return;

                        // -1 from executeOp77 marks an error; since this branch runs only while
                        // aborting is false, aborting then follows errorOccurred.
                        if (handler.executeOp77(instructions[pc], true) == -1)
                            errorOccurred = true;

                        aborting = errorOccurred;

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 78:
                        // Opcodes 78 to 80 and 82 are unguarded handler calls.
                        handler.executeOp78(instructions[pc]);
                        break;

                    case 79:
                        handler.executeOp79(instructions[pc]);
                        break;

                    case 80:
                        handler.executeOp80(instructions[pc]);
                        break;

                    case 81:
                        if (paused && !stepping)
                            return;

                        handler.executeOp81(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 82:
                        handler.executeOp82(instructions[pc]);
                        break;

                    case 88:
                        handler.executeOp88(instructions[pc]);
                        break;

                    case 93:
                        handler.executeOp93(instructions[pc]);
                        break;

                    case 94:
                        // Opcode 94 goes to the dialog and the opcodes after it mostly to the
                        // handler, all unguarded.
                        dialog.executeOp94(instructions[pc]);
                        break;

                    case 96:
                        handler.executeOp96(instructions[pc]);
                        break;

                    case 99:
                        handler.executeOp99(instructions[pc]);
                        break;

                    case 100:
                        handler.executeOp100(instructions[pc]);
                        break;

                    case 101:
                        dialog.executeOp101(instructions[pc]);
                        break;

                    case 102:
                        handler.executeOp102(instructions[pc]);
                        break;

                    case 103:
                        dialog.executeOp103(instructions[pc]);
                        break;

                    case 104:
                        handler.executeOp104(instructions[pc]);
                        break;

                    case 105:
                        handler.executeOp105(instructions[pc]);
                        break;

                    case 106:
                        handler.executeOp106(instructions[pc]);
                        break;

                    case 108:
                        handler.executeOp108(instructions[pc]);
                        break;

                    case 109:
                        handler.executeOp109(instructions[pc]);
                        break;

                    case 110:
                        handler.executeOp110(instructions[pc]);
                        break;

                    case 111:
                        handler.executeOp111(instructions[pc]);
                        break;

                    case 112:
                        handler.executeOp112(instructions[pc]);
                        break;

                    case 113:
                        handler.executeOp113(instructions[pc]);
                        break;

                    case 114:
                        // Opcodes 114, 138, 163, 168 and 299 pass only the instruction's type to
                        // the handler.
                        handler.executeOp114(getType(instructions[pc]));
                        break;

                    case 115:
                        handler.executeOp115(instructions[pc]);
                        break;

                    case 116:
                        handler.executeOp116(instructions[pc]);
                        break;

                    case 117:
                        handler.executeOp117(instructions[pc]);
                        break;

                    case 118:
                        handler.executeOp118(instructions[pc]);
                        break;

                    case 119:
                        if (paused && !stepping)
                            return;

                        // Opcodes 119, 120 and 123 are guarded handler calls.
                        handler.executeOp119(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 120:
                        if (paused && !stepping)
                            return;

                        handler.executeOp120(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 121:
                        handler.executeOp121(instructions[pc]);
                        break;

                    case 123:
                        if (paused && !stepping)
                            return;

                        handler.executeOp123(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 124:
                        handler.executeOp124(instructions[pc]);
                        break;

                    case 125:
                        handler.executeOp125(instructions[pc]);
                        break;

                    case 126:
                        handler.executeOp126(instructions[pc]);
                        break;

                    case 127:
                        handler.executeOp127(instructions[pc]);
                        break;

                    case 128:
                        // On a paused UI pass, opcode 128 first runs with true: a 0 result counts
                        // as done and the UI pass carries on, while any other result returns so
                        // the stepping pass calls it again with false.
                        if (paused && !stepping) {
                            if (dialog.executeOp128(instructions[pc], true) == 0)
                                break;
                            return;
                        }

                        dialog.executeOp128(instructions[pc], false);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 129:
                        handler.executeOp129(instructions[pc]);
                        break;

                    case 130:
                        handler.executeOp130(instructions[pc]);
                        break;

                    case 131:
                        handler.executeOp131(instructions[pc]);
                        break;

                    case 132:
                        handler.executeOp132(instructions[pc]);
                        break;

                    case 133:
                        handler.executeOp133(instructions[pc]);
                        break;

                    case 134:
                        handler.executeOp134(instructions[pc]);
                        break;

                    case 135:
                        dialog.executeOp135(instructions[pc]);
                        break;

                    case 136:
                        handler.executeOp136(instructions[pc]);
                        break;

                    case 138:
                        handler.executeOp138(getType(instructions[pc]));
                        break;

                    case 158:
                        dialog.executeOp158(instructions[pc]);
                        break;

                    case 159:
                        handler.executeOp159(instructions[pc]);
                        break;

                    case 161:
                        handler.executeOp161(instructions[pc]);
                        break;

                    case 162:
                        handler.executeOp162(instructions[pc]);
                        break;

                    case 163:
                        handler.executeOp163(getType(instructions[pc]));
                        break;

                    case 164:
                        handler.executeOp164(instructions[pc]);
                        break;

                    case 165:
                        handler.executeOp165(instructions[pc]);
                        break;

                    case 166:
                        handler.executeOp166(instructions[pc]);
                        break;

                    case 167:
                        handler.executeOp167(instructions[pc]);
                        break;

                    case 168:
                        handler.executeOp168(getType(instructions[pc]));
                        break;

                    case 169:
                        handler.executeOp169(instructions[pc]);
                        break;

                    case 170:
                        if (paused && !stepping)
                            return;

                        // Opcode 170 is a guarded dialog operation; 173 and 174 after it are
                        // guarded handler calls.
                        dialog.executeOp170(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 171:
                        handler.executeOp171(instructions[pc]);
                        break;

                    case 173:
                        if (paused && !stepping)
                            return;

                        handler.executeOp173(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 174:
                        if (paused && !stepping)
                            return;

                        handler.executeOp174(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 175:
                        handler.executeOp175(instructions[pc]);
                        break;

                    case 176:
                        handler.executeOp176(instructions[pc]);
                        break;

                    case 177:
                        // Dialog operations 177 to 181 are unguarded.
                        dialog.executeOp177(instructions[pc]);
                        break;

                    case 178:
                        dialog.executeOp178(instructions[pc]);
                        break;

                    case 179:
                        dialog.executeOp179(instructions[pc]);
                        break;

                    case 180:
                        dialog.executeOp180(instructions[pc]);
                        break;

                    case 181:
                        dialog.executeOp181(instructions[pc]);
                        break;

                    case 182:
                        handler.executeOp182(instructions[pc]);
                        break;

                    case 183:
                        handler.executeOp183(instructions[pc]);
                        break;

                    case 187:
                        if (paused && !stepping)
                            return;

                        handler.executeOp187(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 188:
                        handler.executeOp188(instructions[pc]);
                        break;

                    case 189:
                        handler.executeOp189(instructions[pc]);
                        break;

                    case 199:
                        handler.executeOp199(instructions[pc]);
                        break;

                    case 200:
                        handler.executeOp200(instructions[pc]);
                        break;

                    case 201:
                        if (paused && !stepping)
                            return;

                        // Opcode 201 is guarded; the handler calls 209 to 213 after it are not.
                        handler.executeOp201(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 209:
                        handler.executeOp209(instructions[pc]);
                        break;

                    case 210:
                        handler.executeOp210(instructions[pc]);
                        break;

                    case 211:
                        handler.executeOp211(instructions[pc]);
                        break;

                    case 212:
                        handler.executeOp212(instructions[pc]);
                        break;

                    case 213:
                        handler.executeOp213(instructions[pc]);
                        break;

                    case 214:
                        // Dialog operations 214 to 219 are unguarded.
                        dialog.executeOp214(instructions[pc]);
                        break;

                    case 215:
                        dialog.executeOp215(instructions[pc]);
                        break;

                    case 216:
                        dialog.executeOp216(instructions[pc]);
                        break;

                    case 217:
                        dialog.executeOp217(instructions[pc]);
                        break;

                    case 218:
                        dialog.executeOp218(instructions[pc]);
                        break;

                    case 219:
                        dialog.executeOp219(instructions[pc]);
                        break;

                    case 220:
                        if (paused && !stepping)
                            return;

                        handler.executeOp220(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 221:
                        if (paused && !stepping)
                            return;

                        handler.executeOp221(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 222:
                        handler.executeOp222(instructions[pc]);
                        break;

                    case 223:
                        handler.executeOp223(instructions[pc]);
                        break;

                    case 224:
                        if (paused && !stepping)
                            return;

                        dialog.executeOp224(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 225:
                        handler.executeOp225(instructions[pc]);
                        break;

                    case 226:
                        if (paused && !stepping)
                            return;

                        // Same as opcode 47 but with the fixed id string "-1" in place of the
                        // dialog's project id.
                        if (handler.executeWithId(instructions[pc], "-1", -1,
                                this.flags) == -1) {
                            errorOccurred = true;
                            aborting = true;
                        }

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 227:
                        break;

                    case 228:
                        dialog.executeOp228(instructions[pc]);
                        break;

                    case 229:
                        dialog.executeOp229(instructions[pc]);
                        break;

                    case 230:
                        dialog.executeOp230(instructions[pc]);
                        break;

                    case 231:
                        dialog.executeOp231(instructions[pc]);
                        break;

                    case 232:
                        dialog.executeOp232(instructions[pc]);
                        break;

                    case 233:
                        handler.executeOp233(instructions[pc]);
                        break;

                    case 234:
                        handler.executeOp234(instructions[pc]);
                        break;

                    // ElseIf
                    case 235:
                        // An ElseIf waits for the stepping pass only when its text contains YESNO.
                        if (paused && !stepping && getText(instructions[pc]).toUpperCase().indexOf("YESNO") >= 0)
                            return;

                        // ElseIf flips the If frame's skip flag like Else. If the previous branch
                        // ran, the flag becomes true and everything up to the EndIf is skipped,
                        // whatever this condition is.
                        this.state.current.skipping = !this.state.current.skipping;

                        if (this.state.current.skipping) {
                            nestingDepth = 0;
                            do {
                                ++pc;

                                if (pc == instructionCount)
                                    break;

                                if (opcodes[pc] == 31 || opcodes[pc] == 368) {
                                    ++nestingDepth;
                                }
                                else if (opcodes[pc] == 32 || opcodes[pc] == 369) {
                                    if (nestingDepth == 0) {
                                        // Found the matching EndIf -- leave it in place
                                        --pc;
                                        break;
                                    }

                                    --nestingDepth;
                                }
                            } while (true);
                        }
                        else {
                            // The previous branch was skipped, so this condition is tested now,
                            // and its result replaces the frame's skip flag and condition text;
                            // the frame stays kind 1.
                            this.conditionResult = !handler.evaluateCondition(getText(instructions[pc]), vars);
                            state.current.kind = 1;
                            state.current.skipping = this.conditionResult;
                            state.current.condition = getText(instructions[pc]);

                            // A false condition skips to the next Else, ElseIf or EndIf at this
                            // level. Example: with If A false, ElseIf B false and ElseIf C true,
                            // B's flag becomes true and the scan stops before C; C flips it back
                            // to false, finds C true and runs its body.
                            if (this.conditionResult) {
                                nestingDepth = 0;

                                do {
                                    ++pc;

                                    if (pc == instructionCount)
                                        break;

                                    if (opcodes[pc] == 31 || opcodes[pc] == 368) {
                                        ++nestingDepth;
                                    }
                                    else if (opcodes[pc] == 25) {
                                        if (nestingDepth == 0) {
                                            // Found the matching Else -- leave it in place
                                            --pc;
                                            break;
                                        }

                                        continue;
                                    }
                                    else if (opcodes[pc] == 235) {
                                        if (nestingDepth == 0) {
                                            // Found the matching ElseIf -- leave it in place
                                            --pc;
                                            break;
                                        }

                                        continue;
                                    }
                                    else if (opcodes[pc] == 32 || opcodes[pc] == 369) {
                                        if (nestingDepth == 0) {
                                            // Found the matching EndIf -- leave it in place
                                            --pc;
                                            break;
                                        }

                                        --nestingDepth;
                                    }
                                } while (true);
                            }
                        }

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 236:
                        handler.executeOp236(instructions[pc]);
                        break;

                    case 237:
                        dialog.executeOp237(instructions[pc]);
                        break;

                    case 240:
                        if (paused && !stepping)
                            return;

                        // Opcode 240 is a guarded handler call; 243 to 247 after it are unguarded.
                        handler.executeOp240(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 243:
                        handler.executeOp243(instructions[pc]);
                        break;

                    case 244:
                        handler.executeOp244(instructions[pc]);
                        break;

                    case 245:
                        handler.executeOp245(instructions[pc]);
                        break;

                    case 246:
                        handler.executeOp246(instructions[pc]);
                        break;

                    case 247:
                        handler.executeOp247(instructions[pc]);
                        break;

                    case 248:
                        if (paused && !stepping)
                            return;

                        handler.executeOp248(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 249:
                        if (paused && !stepping)
                            return;

                        handler.executeOp249(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 250:
                        if (paused && !stepping)
                            return;

                        handler.executeOp250(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 251:
                        dialog.executeOp251(instructions[pc]);
                        break;

                    case 252:
                        dialog.executeOp252(instructions[pc]);
                        break;

                    case 253:
                        if (paused && !stepping)
                            return;

                        // Opcode 253, like 16, 17, 23 and 296, sets the abort flags before its
                        // handler call.
                        errorOccurred = true;
                        aborting = true;

                        handler.executeOp253(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 254:
                        if (paused && !stepping)
                            return;

                        handler.executeOp254(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 255:
                        if (paused && !stepping)
                            return;

                        // Opcode 255 is guarded and passes only the instruction's type.
                        handler.executeOp255(getType(instructions[pc]));

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 257:
                        dialog.executeOp257(instructions[pc]);
                        break;

                    case 267:
                        handler.executeOp267(instructions[pc]);
                        break;

                    case 268:
                        handler.executeOp268(instructions[pc]);
                        break;

                    case 269:
                        handler.executeOp269(instructions[pc]);
                        break;

                    case 270:
                        handler.executeOp270(instructions[pc]);
                        break;

                    case 271:
                        handler.executeOp271(instructions[pc]);
                        break;

                    case 272:
                        handler.executeOp272(instructions[pc]);
                        break;

                    case 273:
                        handler.executeOp273(instructions[pc]);
                        break;

                    case 274:
                        handler.executeOp274(instructions[pc]);
                        break;

                    case 275:
                        handler.executeOp275(instructions[pc]);
                        break;

                    case 276:
                        handler.executeOp276(instructions[pc]);
                        break;

                    case 277:
                        handler.executeOp277(instructions[pc]);
                        break;

                    case 278:
                        handler.executeOp278(instructions[pc]);
                        break;

                    case 279:
                        handler.executeOp279(instructions[pc]);
                        break;

                    case 280:
                        handler.executeOp280(instructions[pc]);
                        break;

                    case 293:
                        // Opcodes 293, 402 and 403 pass the run's flags along to the dialog.
                        dialog.executeOp293(instructions[pc], this.flags);
                        break;

                    case 295:
                        handler.executeOp295(instructions[pc]);
                        break;

                    case 296:
                        if (paused && !stepping)
                            return;

                        errorOccurred = true;
                        aborting = true;

                        // Opcode 296 aborts with an error whatever executeOp296 does.
                        handler.executeOp296(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 297:
                        handler.executeOp297(instructions[pc]);
                        break;

                    case 298:
                        handler.executeOp298(instructions[pc]);
                        break;

                    case 299:
                        handler.executeOp299(getType(instructions[pc]));
                        break;

                    case 300:
                        handler.executeOp300(instructions[pc]);
                        break;

                    case 301:
                        handler.executeOp301(instructions[pc]);
                        break;

                    case 304:
                        if (paused && !stepping)
                            return;

                        handler.executeOp304(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 305:
                        if (paused && !stepping)
                            return;

                        handler.executeOp305(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 306:
                        handler.executeOp306(instructions[pc]);
                        break;

                    case 307:
                        handler.executeOp307(instructions[pc]);
                        break;

                    case 309:
                        dialog.executeOp309(instructions[pc]);
                        break;

                    case 310:
                        if (paused && !stepping)
                            return;

                        handler.executeOp310(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 329:
                        handler.executeOp329(instructions[pc]);
                        break;

                    case 330:
                        handler.executeOp330(instructions[pc]);
                        break;

                    case 331:
                        handler.executeOp331(instructions[pc]);
                        break;

                    case 332:
                        handler.executeOp332(instructions[pc]);
                        break;

                    case 333:
                        handler.executeOp333(instructions[pc]);
                        break;

                    case 334:
                        dialog.executeOp334(instructions[pc]);
                        break;

                    case 335:
                        handler.executeOp335(instructions[pc]);
                        break;

                    case 348:
                        handler.executeOp348(instructions[pc]);
                        break;

                    case 349:
                        handler.executeOp349(instructions[pc]);
                        break;

                    case 358:
                        if (paused && !stepping)
                            return;

                        dialog.executeOp358(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 359:
                        // Called on the CMyFormDlg class, not on this runner's dialog, as are
                        // opcodes 376, 391, 410, 423, 473, 495, 524, 582 and 589.
                        CMyFormDlg.executeOp359(instructions[pc]);
                        break;

                    case 360:
                        dialog.executeOp360(instructions[pc]);
                        break;

                    case 361:
                        dialog.executeOp361(instructions[pc]);
                        break;

                    case 362:
                        dialog.executeOp362(instructions[pc]);
                        break;

                    case 363:
                        dialog.executeOp363(instructions[pc]);
                        break;

                    case 365:
                        dialog.executeOp365(instructions[pc]);
                        break;

                    case 370:
                        dialog.executeOp370(instructions[pc]);
                        break;

                    case 372:
                        handler.executeOp372(instructions[pc]);
                        break;

                    case 373:
                        dialog.executeOp373(instructions[pc]);
                        break;

                    case 374:
                        if (paused && !stepping)
                            return;

                        // Opcodes 374 and 375 are guarded dialog operations.
                        dialog.executeOp374(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 375:
                        if (paused && !stepping)
                            return;

                        dialog.executeOp375(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 376:
                        CMyFormDlg.executeOp376(instructions[pc]);
                        break;

                    case 377:
                        dialog.executeOp377(instructions[pc]);
                        break;

                    case 378:
                        dialog.executeOp378(instructions[pc]);
                        break;

                    case 379:
                        if (paused && !stepping)
                            return;

                        dialog.executeOp379(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 380:
                        dialog.executeOp380(instructions[pc]);
                        break;

                    case 381:
                        dialog.executeOp381(instructions[pc]);
                        break;

                    case 390:
                        dialog.executeOp390(instructions[pc]);
                        break;

                    case 391:
                        CMyFormDlg.executeOp391(instructions[pc]);
                        break;

                    case 392:
                        dialog.executeOp392(instructions[pc]);
                        break;

                    case 393:
                        dialog.executeOp393(instructions[pc]);
                        break;

                    case 394:
                        dialog.executeOp394(instructions[pc]);
                        break;

                    case 395:
                        dialog.executeOp395(instructions[pc]);
                        break;

                    case 396:
                        dialog.executeOp396(instructions[pc]);
                        break;

                    case 400:
                        handler.executeOp400(instructions[pc]);
                        break;

                    case 401:
                        handler.executeOp401(instructions[pc]);
                        break;

                    case 402:
                        dialog.executeOp402(instructions[pc], this.flags);
                        break;

                    case 403:
                        dialog.executeOp403(instructions[pc], this.flags);
                        break;

                    case 404:
                        handler.executeOp404(instructions[pc]);
                        break;

                    case 405:
                        handler.executeOp405(instructions[pc]);
                        break;

                    case 406:
                        handler.executeOp406(instructions[pc]);
                        break;

                    case 407:
                        handler.executeOp407(instructions[pc]);
                        break;

                    case 408:
                        handler.executeOp408(instructions[pc]);
                        break;

                    case 409:
                        if (paused && !stepping)
                            return;

                        // Opcodes 409, 413 and 415 are guarded dialog operations; the others near
                        // them are not.
                        dialog.executeOp409(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 410:
                        CMyFormDlg.executeOp410(instructions[pc]);
                        break;

                    case 411:
                        dialog.executeOp411(instructions[pc]);
                        break;

                    case 412:
                        dialog.executeOp412(instructions[pc]);
                        break;

                    case 413:
                        if (paused && !stepping)
                            return;

                        dialog.executeOp413(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 414:
                        dialog.executeOp414(instructions[pc]);
                        break;

                    case 415:
                        if (paused && !stepping)
                            return;

                        dialog.executeOp415(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 416:
                        handler.executeOp416(instructions[pc]);
                        break;

                    case 422:
                        dialog.executeOp422(instructions[pc]);
                        break;

                    case 423:
                        CMyFormDlg.executeOp423(instructions[pc]);
                        break;

                    case 424:
                        dialog.executeOp424(instructions[pc]);
                        break;

                    case 425:
                        dialog.executeOp425(instructions[pc]);
                        break;

                    case 426:
                        dialog.executeOp426(instructions[pc]);
                        break;

                    case 427:
                        dialog.executeOp427(instructions[pc]);
                        break;

                    case 428:
                        dialog.executeOp428(instructions[pc]);
                        break;

                    case 429:
                        handler.executeOp429(instructions[pc]);
                        break;

                    case 430:
                        handler.executeOp430(instructions[pc]);
                        break;

                    case 431:
                        dialog.executeOp431(instructions[pc]);
                        break;

                    case 432:
                        dialog.executeOp432(instructions[pc]);
                        break;

                    case 433:
                        handler.executeOp433(instructions[pc]);
                        break;

                    case 434:
                        handler.executeOp434(instructions[pc]);
                        break;

                    case 435:
                        handler.executeOp435(instructions[pc]);
                        break;

                    case 444:
                        handler.executeOp444(instructions[pc]);
                        break;

                    case 445:
                        handler.executeOp445(instructions[pc]);
                        break;

                    case 468:
                        handler.executeOp468(instructions[pc]);
                        break;

                    case 469:
                        dialog.executeOp469(instructions[pc]);
                        break;

                    case 470:
                        dialog.executeOp470(instructions[pc]);
                        break;

                    case 471:
                        dialog.executeOp471(instructions[pc]);
                        break;

                    case 472:
                        dialog.executeOp472(instructions[pc]);
                        break;

                    case 473:
                        CMyFormDlg.executeOp473(instructions[pc]);
                        break;

                    case 474:
                        dialog.executeOp474(instructions[pc]);
                        break;

                    case 475:
                        dialog.executeOp475(instructions[pc]);
                        break;

                    case 476:
                        if (paused && !stepping)
                            return;

                        // Opcode 476 is the only guarded dialog operation among 469 to 478.
                        dialog.executeOp476(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 477:
                        dialog.executeOp477(instructions[pc]);
                        break;

                    case 478:
                        dialog.executeOp478(instructions[pc]);
                        break;

                    case 479:
                        handler.executeOp479(instructions[pc]);
                        break;

                    case 480:
                        handler.executeOp480(instructions[pc]);
                        break;

                    case 482:
                        if (paused && !stepping)
                            return;

                        handler.executeOp482(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 483:
                        handler.executeOp483(instructions[pc]);
                        break;

                    case 484:
                        handler.executeOp484(instructions[pc]);
                        break;

                    case 485:
                        handler.executeOp485(instructions[pc]);
                        break;

                    case 486:
                        handler.executeOp486(instructions[pc]);
                        break;

                    case 487:
                        handler.executeOp487(instructions[pc]);
                        break;

                    case 488:
                        handler.executeOp488(instructions[pc]);
                        break;

                    case 489:
                        handler.executeOp489(instructions[pc]);
                        break;

                    case 490:
                        handler.executeOp490(instructions[pc]);
                        break;

                    case 491:
                        // Opcode 491 gets the execution context and then stops the run without an
                        // error, so the result stays 1.
                        handler.executeOp491(instructions[pc], context);
                        aborting = true;
                        break;

                    case 492:
                        handler.executeOp492(instructions[pc]);
                        break;

                    case 493:
                        handler.executeOp493(instructions[pc]);
                        break;

                    case 494:
                        dialog.executeOp494(instructions[pc]);
                        break;

                    case 495:
                        CMyFormDlg.executeOp495(instructions[pc]);
                        break;

                    case 496:
                        dialog.executeOp496(instructions[pc]);
                        break;

                    case 497:
                        dialog.executeOp497(instructions[pc]);
                        break;

                    case 498:
                        if (paused && !stepping)
                            return;

                        dialog.executeOp498(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 499:
                        dialog.executeOp499(instructions[pc]);
                        break;

                    case 500:
                        if (paused && !stepping)
                            return;

                        dialog.executeOp500(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 509:
                        handler.executeOp509(instructions[pc]);
                        break;

                    case 510:
                        handler.executeOp510(instructions[pc]);
                        break;

                    case 523:
                        if (paused && !stepping)
                            return;

                        // Opcode 523 is guarded; dialog operations 525 to 530 after it are not.
                        dialog.executeOp523(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 524:
                        CMyFormDlg.executeOp524(instructions[pc]);
                        break;

                    case 525:
                        dialog.executeOp525(instructions[pc]);
                        break;

                    case 526:
                        dialog.executeOp526(instructions[pc]);
                        break;

                    case 527:
                        dialog.executeOp527(instructions[pc]);
                        break;

                    case 528:
                        dialog.executeOp528(instructions[pc]);
                        break;

                    case 529:
                        dialog.executeOp529(instructions[pc]);
                        break;

                    case 530:
                        dialog.executeOp530(instructions[pc]);
                        break;

                    case 531:
                        if (paused && !stepping)
                            return;

                        dialog.executeOp531(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 532:
                        dialog.executeOp532(instructions[pc]);
                        break;

                    case 533:
                        handler.executeOp533(instructions[pc]);
                        break;

                    case 534:
                        handler.executeOp534(instructions[pc]);
                        break;

                    case 535:
                        handler.executeOp535(instructions[pc]);
                        break;

                    case 536:
                        handler.executeOp536(instructions[pc]);
                        break;

                    case 537:
                        dialog.executeOp537(instructions[pc]);
                        break;

                    case 538:
                        dialog.executeOp538(instructions[pc]);
                        break;

                    case 539:
                        dialog.executeOp539(instructions[pc]);
                        break;

                    case 540:
                        if (paused && !stepping)
                            return;

                        // Opcode 540 is guarded; dialog operations 541 to 557 after it are not.
                        dialog.executeOp540(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 541:
                        dialog.executeOp541(instructions[pc]);
                        break;

                    case 542:
                        dialog.executeOp542(instructions[pc]);
                        break;

                    case 543:
                        dialog.executeOp543(instructions[pc]);
                        break;

                    case 544:
                        dialog.executeOp544(instructions[pc]);
                        break;

                    case 545:
                        dialog.executeOp545(instructions[pc]);
                        break;

                    case 546:
                    case 547:
                        break;

                    case 548:
                        dialog.executeOp548(instructions[pc]);
                        break;

                    case 549:
                        dialog.executeOp549(instructions[pc]);
                        break;

                    case 550:
                        dialog.executeOp550(instructions[pc]);
                        break;

                    case 551:
                        dialog.executeOp551(instructions[pc]);
                        break;

                    case 552:
                        dialog.executeOp552(instructions[pc]);
                        break;

                    case 553:
                        dialog.executeOp553(instructions[pc]);
                        break;

                    case 554:
                        dialog.executeOp554(instructions[pc]);
                        break;

                    case 555:
                        dialog.executeOp555(instructions[pc]);
                        break;

                    case 556:
                        dialog.executeOp556(instructions[pc]);
                        break;

                    case 557:
                        dialog.executeOp557(instructions[pc]);
                        break;

                    case 558:
                        if (paused && !stepping)
                            return;

                        // A true result from executeOp558 aborts with an error.
                        if (handler.executeOp558(instructions[pc])) {
                            errorOccurred = true;
                            aborting = true;
                        }

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 559:
                        if (paused && !stepping)
                            return;

                        dialog.executeOp559(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 567:
                        handler.executeOp567(instructions[pc]);
                        break;

                    case 568:
                        handler.executeOp568(instructions[pc]);
                        break;

                    case 569:
                        // Opcodes 569 to 573 run at once, with no guard, while
                        // CDadosCarregados.activeSession is set; without a session they follow the
                        // usual guard.
                        if (CDadosCarregados.activeSession != null) {
                            handler.executeOp569(instructions[pc]);
                            break;
                        }

                        if (paused && !stepping)
                            return;

                        handler.executeOp569(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 570:
                        if (CDadosCarregados.activeSession != null) {
                            handler.executeOp570(instructions[pc]);
                            break;
                        }

                        if (paused && !stepping)
                            return;

                        handler.executeOp570(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 571:
                        if (CDadosCarregados.activeSession != null) {
                            handler.executeOp571(instructions[pc]);
                            break;
                        }

                        if (paused && !stepping)
                            return;

                        handler.executeOp571(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 572:
                        if (CDadosCarregados.activeSession != null) {
                            handler.executeOp572(instructions[pc]);
                            break;
                        }

                        if (paused && !stepping)
                            return;

                        handler.executeOp572(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 573:
                        if (CDadosCarregados.activeSession != null) {
                            handler.executeOp573(instructions[pc]);
                            break;
                        }

                        if (paused && !stepping)
                            return;

                        handler.executeOp573(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 574:
                        if (paused && !stepping)
                            return;

                        // Opcodes 574 and 576 are guarded handler calls; 575 is not.
                        handler.executeOp574(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 575:
                        handler.executeOp575(instructions[pc]);
                        break;

                    case 576:
                        if (paused && !stepping)
                            return;

                        handler.executeOp576(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 577:
                        if (paused && !stepping)
                            return;

                        // Opcodes 577 and 579 are guarded dialog operations.
                        dialog.executeOp577(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 578:
                        dialog.executeOp578(instructions[pc]);
                        break;

                    case 579:
                        if (paused && !stepping)
                            return;

                        dialog.executeOp579(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 580:
                        dialog.executeOp580(instructions[pc]);
                        break;

                    case 581:
                        dialog.executeOp581(instructions[pc]);
                        break;

                    case 582:
                        CMyFormDlg.executeOp582(instructions[pc]);
                        break;

                    case 583:
                        dialog.executeOp583(instructions[pc]);
                        break;

                    case 584:
                        dialog.executeOp584(instructions[pc]);
                        break;

                    case 585:
                        if (paused && !stepping)
                            return;

                        // Opcodes 585, 592 and 602 are guarded dialog operations.
                        dialog.executeOp585(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 586:
                        dialog.executeOp586(instructions[pc]);
                        break;

                    case 587:
                        dialog.executeOp587(instructions[pc]);
                        break;

                    case 588:
                        dialog.executeOp588(instructions[pc]);
                        break;

                    case 589:
                        CMyFormDlg.executeOp589(instructions[pc]);
                        break;

                    case 590:
                        dialog.executeOp590(instructions[pc]);
                        break;

                    case 591:
                        dialog.executeOp591(instructions[pc]);
                        break;

                    case 592:
                        if (paused && !stepping)
                            return;

                        dialog.executeOp592(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 593:
                        dialog.executeOp593(instructions[pc]);
                        break;

                    case 594:
                        dialog.executeOp594(instructions[pc]);
                        break;

                    case 602:
                        if (paused && !stepping)
                            return;

                        dialog.executeOp602(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 611:
                        if (paused && !stepping)
                            return;

                        // Opcode 611 is a guarded handler call; 613 and 614 after it are not.
                        handler.executeOp611(instructions[pc]);

                        if (stepping) {
                            ++pc;
                            return;
                        }
                        break;

                    case 613:
                        handler.executeOp613(instructions[pc]);
                        break;

                    case 614:
                        handler.executeOp614(instructions[pc]);
                        break;

                    default:
                        break;
                }
            }

            // Advances past the instruction just handled; scans that stop one early rely on this
            // step to land on the instruction they found.
            ++pc;
        }

        // After the last instruction, a pending dialog refresh is handed to the UI thread and the
        // flag is cleared.
        if (dialog.refreshPending) {
            CUtil.runOnUiThread(true, this.uiHandler, new Task() {
                @Override
                public void run() {
                    dialog.refresh();
                }
            });

            dialog.refreshPending = false;
        }

        // errorOccurred overrides the 1 set for each instruction.
        if (errorOccurred)
            resultCode = -1;

        // Reached only after the loop runs past the last instruction; returns on closing or at a
        // guard never set it.
        finished = true;
    }
}
